/*
 * Exposes a PUT endpoint at /safv/schedule that starts a schedule import from the SAFV client
 * through ImportService.
 */
package ch.elletix.nffl.backend.safv;

import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/safv")
public class ImportController {
    private final ImportService importService;

    @PutMapping("/schedule")
    public void importSchedule(@RequestBody(required = false) ImportScheduleOptions options) {
        // A missing body and force=false both lead to the regular import; only force=true selects
        // the re-import.
        if (options != null && options.isForce()) {
            importService.reimportNewSchedule();
        } else {
            importService.importSchedule();
        }
    }

    public ImportController(final ImportService importService) {
        this.importService = importService;
    }
}
