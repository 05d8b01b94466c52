package ch.elletix.nffl.backend.safv;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Options for the schedule import.
 * If the "force" flag is set, the re-import of a new schedule is used instead of the regular import
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ImportScheduleOptions {
    /**
     * Defaults to false, so a body that omits this field runs the regular import.
     */
    private boolean force;
}
