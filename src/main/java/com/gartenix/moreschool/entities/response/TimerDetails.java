/*
 * Serializable data holder for a timer's settings: a default and a current programme, each holding
 * the user's chosen values, plus an Options block that lists the choices for activity type and for
 * background, start, interval and end sounds. Chosen values sit in small wrapper objects,
 * SelectedInt for integers and SelectedString for strings, so each setting is read as
 * field.selected. Every nested class is static and Serializable, so the whole tree can be passed
 * as one Serializable object.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class TimerDetails implements Serializable {

    public Programme default_programme;
    public Programme programme;
    public Options options;

    public static class Programme implements Serializable {
        public String name;
        public String id;
        public UserSelected user_selected;

    }

    public static class UserSelected implements Serializable {
        public SelectedInt continued_time;
        public SelectedInt interval_time;
        public SelectedString background_music;
        public SelectedString start_sound;
        public SelectedString interval_sound;
        public SelectedString end_sound;
        public SelectedString activity_type;
    }

    public static class SelectedString implements Serializable {
        public String selected;
    }

    public static class SelectedInt implements Serializable {
        public int selected;

    }


    public static class Options implements Serializable {
        /**
         * Activity types use their own entry class, which has a status flag that TimerSound
         * entries lack.
         */
        public ArrayList<ActivityType> activity_type;
        public ArrayList<TimerSound> background_music;
        public ArrayList<TimerSound> interval_sound;
        public ArrayList<TimerSound> start_sound;
        public ArrayList<TimerSound> end_sound;
    }
    public static class ActivityType implements Serializable {

        public String key;
        public String value;
        public boolean status;
        public int is_vip;

    }

    public static class TimerSound implements Serializable {
        public String key;
        public String image;
        public String music;
        public int is_vip;
    }
}
