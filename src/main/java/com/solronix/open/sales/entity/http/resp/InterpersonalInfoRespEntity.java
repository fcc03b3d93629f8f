/*
 * Groups three nested beans. direct and team each hold five count strings, with TeamBean reusing
 * DirectBean's fields and getters through inheritance, while card holds valid, invalid and level
 * counts. The top-level getters return the nested objects themselves, each null until assigned.
 */
package com.solronix.open.sales.entity.http.resp;

/**
 * Member counts of the merchant's network: direct members, the whole team, and the cards.
 */
public class InterpersonalInfoRespEntity {
    public DirectBean direct;
    /**
     * Declared as TeamBean, which adds no members, so it has exactly the DirectBean shape.
     */
    public TeamBean team;
    public CardBean card;

    public DirectBean getDirect() {
        return direct;
    }

    public TeamBean getTeam() {
        return team;
    }

    public CardBean getCard() {
        return card;
    }

    /**
     * Five counts kept as strings; parse them before summing or comparing, and expect null for any
     * count left unset.
     */
    public static class DirectBean {
        public String memOne;
        public String memTwo;
        public String memThr;
        public String memFou;
        public String memFiv;

        public String getMemOne() {
            return memOne;
        }

        public String getMemTwo() {
            return memTwo;
        }

        public String getMemThr() {
            return memThr;
        }

        public String getMemFou() {
            return memFou;
        }

        public String getMemFiv() {
            return memFiv;
        }
    }

    /**
     * The same five counts as DirectBean, for the whole team.
     */
    public static class TeamBean extends DirectBean {
    }

    /**
     * Three counts held as strings, each returned unchanged by its getter and null until set.
     */
    public static class CardBean {
        public String valid;
        public String levelCount;
        public String invalid;

        public String getValid() {
            return valid;
        }

        public String getLevelCount() {
            return levelCount;
        }

        public String getInvalid() {
            return invalid;
        }
    }
}
