/*
 * Serializable holder pairing a p_id and name with a nested UserSelected of sound choices and
 * timing values.
 */
package com.gartenix.moreschool.entities.requests;

import java.io.Serializable;

public class SchemeBean implements Serializable {
    public String p_id;
    public String name;

    /**
     * The sample above shows "none" for unset sounds and 0 for interval_time; activity_type does
     * not appear in it.
     */
    public static class UserSelected implements Serializable {
        /**
         * background_music : none
         * interval_time : 0
         * start_sound : none
         * interval_sound : none
         * end_sound : none
         * continued_time : 180
         */

        public String background_music;
        public long interval_time;
        public String start_sound;
        public String interval_sound;
        public String end_sound;
        /**
         * The sample value is 180, stored as a long.
         */
        public long continued_time;
        public String activity_type;

    }

    public UserSelected user_selected;


}
