package ch.elletix.nffl.backend.models;

import lombok.Data;

@Data
public class MatchStats {

    private int games;
    private int wins;
    private int losses;

    /**
     * @return the games that were neither won nor lost
     */
    public int getTies() {
        return games - wins - losses;
    }

    /**
     * @return the share of the games that were won, 0 without games
     */
    public double getWinningPercentage() {
        return games == 0 ? 0 : (double) wins / games;
    }

    public void incrementGames() {
        games++;
    }

    public void incrementWins() {
        wins++;
    }

    public void incrementLosses() {
        losses++;
    }
}
