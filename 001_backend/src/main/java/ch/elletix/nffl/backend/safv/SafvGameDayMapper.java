/*
 * Converts a SafvGameDay into an unsaved GameDay, copying id, date and description and shortening
 * the venue to a location.
 */
package ch.elletix.nffl.backend.safv;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.safvclient.dto.SafvGameDay;

import org.springframework.stereotype.Component;

@Component
public class SafvGameDayMapper {
    public GameDay apply(SafvGameDay gameDay) {
        if (gameDay == null) {
            return null;
        }
        return GameDay.builder()
                .safvGameDayId(gameDay.getId())
                .date(gameDay.getDate())
                .description(gameDay.getDescription())
                .location(stripLocation(gameDay.getVenue()))
                .build();
    }

    /**
     * Keeps the text before the first comma, e.g. "Hall A, Street 1" becomes "Hall A"; a null
     * venue, or one made only of commas, gives "tbd".
     */
    private String stripLocation(String location) {
        if (location == null) {
            return "tbd";
        }
        final String[] subLocations = location.split(",");
        if (subLocations.length > 0) {
            return subLocations[0];
        }
        return "tbd";
    }
}
