/*
 * Serializable model of an invite ranking: userrank for the current user and a list of InviteRank
 * rows, each with nickname, logo, user and day counts and its own rank.
 */
package com.gartenix.moreschool.entities.response;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteRankList implements Serializable {


    /*

    {
            "user_rank": 1,
            "my_info": {
                "number": "9"
            },
            "data": [
                        [
                            "1",
                            {
                                "number": "9"
                            }
                        ],
                        [
                            "2",
                            {
                                "number": "8"
                            }
                        ],
                        [
                            "3",
                            {
                                "number": "7"
                            }
                        ],
                        [
                            "4",
                            {
                                "number": "6"
                            }
                        ]
                ],

        "position": 4

    }

     */

    public int userrank;
    /**
     * Each entry carries its own rank value, so a position does not depend on list order alone.
     */
    public ArrayList<InviteRank> list;

    /**
     * A non-static inner class, so each InviteRank holds a reference to an enclosing
     * InviteRankList.
     */
    public class InviteRank implements Serializable {
        public String logo;
        public int users;
        public int days;
        public String nickname;
        public int rank;
    }
}
