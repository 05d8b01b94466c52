/*
 * Outcome of a match by its score, as Match.getMatchResult derives it.
 */
package ch.elletix.nffl.backend.domain.enums;

public enum MatchResult {
    HOME_WIN,
    AWAY_WIN,
    TIE
}
