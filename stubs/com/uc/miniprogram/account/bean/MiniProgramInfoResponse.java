// Stand-in for the maker's mini-program SDK (not taken from any registry): a mini program's info (JSON bean).
package com.uc.miniprogram.account.bean;

public class MiniProgramInfoResponse {
    private BaseInfo baseInfo;
    private CpBaseInfo cpBaseInfo;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public CpBaseInfo getCpBaseInfo() {
        return cpBaseInfo;
    }

    public void setCpBaseInfo(CpBaseInfo cpBaseInfo) {
        this.cpBaseInfo = cpBaseInfo;
    }

    public static class BaseInfo {
        private String category;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }

    public static class CpBaseInfo {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
