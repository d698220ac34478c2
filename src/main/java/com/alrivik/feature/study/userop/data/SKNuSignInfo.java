/*
 * Serializable bean that holds a count in contNum and a list of per-day entries, each with a day
 * number, a signed flag and a reward made of coin and vip amounts. Every setter returns its own
 * object, so values can be set in one chained expression. Unlike the sibling classes, no field
 * carries a fastjson annotation, so none of them is mapped to a renamed JSON key.
 */
package com.alrivik.feature.study.userop.data;

import java.io.Serializable;
import java.util.List;

public class SKNuSignInfo implements Serializable {

    private int contNum;
    /**
     * List is not itself Serializable, so Java serialization of the whole object works only if the
     * list passed in is a serializable implementation.
     */
    private List<SignWelfareDTO> signWelfare;

    public int getContNum() {
        return contNum;
    }

    public List<SignWelfareDTO> getSignWelfare() {
        return signWelfare;
    }

    /**
     * Returns this rather than void so calls can chain, e.g. new
     * SKNuSignInfo().setContNum(3).setSignWelfare(list).
     */
    public SKNuSignInfo setContNum(int contNum) {
        this.contNum = contNum;
        return this;
    }

    public SKNuSignInfo setSignWelfare(List<SignWelfareDTO> signWelfare) {
        this.signWelfare = signWelfare;
        return this;
    }

    public static class SignWelfareDTO implements Serializable {

        private WelfareDTO welfare;
        private int day;
        private boolean signed;

        public int getDay() {
            return day;
        }

        public WelfareDTO getWelfare() {
            return welfare;
        }

        public boolean isSigned() {
            return signed;
        }

        public SignWelfareDTO setDay(int day) {
            this.day = day;
            return this;
        }

        public SignWelfareDTO setSigned(boolean signed) {
            this.signed = signed;
            return this;
        }

        public SignWelfareDTO setWelfare(WelfareDTO welfare) {
            this.welfare = welfare;
            return this;
        }

        public static class WelfareDTO implements Serializable {

            private int coin;

            private int vip;

            public int getCoin() {
                return coin;
            }

            public int getVip() {
                return vip;
            }

            public WelfareDTO setCoin(int coin) {
                this.coin = coin;
                return this;
            }

            public WelfareDTO setVip(int vip) {
                this.vip = vip;
                return this;
            }
        }
    }
}
