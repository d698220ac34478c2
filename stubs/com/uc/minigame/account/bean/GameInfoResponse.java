// Stand-in for the maker's mini-game SDK (not taken from any registry): a game's info (JSON bean).
package com.uc.minigame.account.bean;

public class GameInfoResponse extends BaseMiniGameResponse {
    private GameBaseInfo gameBaseInfo;
    private CpBaseInfo cpBaseInfo;

    public GameBaseInfo getGameBaseInfo() {
        return gameBaseInfo;
    }

    public void setGameBaseInfo(GameBaseInfo gameBaseInfo) {
        this.gameBaseInfo = gameBaseInfo;
    }

    public CpBaseInfo getCpBaseInfo() {
        return cpBaseInfo;
    }

    public void setCpBaseInfo(CpBaseInfo cpBaseInfo) {
        this.cpBaseInfo = cpBaseInfo;
    }

    public static class GameBaseInfo {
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
