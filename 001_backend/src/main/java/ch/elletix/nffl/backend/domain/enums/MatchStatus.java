/*
 * Stages of a match; builder-made matches begin as NOT_STARTED.
 */
package ch.elletix.nffl.backend.domain.enums;

public enum MatchStatus {
    NOT_STARTED,
    STARTED,
    FINISHED
}
