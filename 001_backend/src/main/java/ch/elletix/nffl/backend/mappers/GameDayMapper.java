/*
 * Converts game days between the transfer form, which holds a date-time, and the domain form,
 * which holds only a date, and converts the hosting team through TeamMapper in both directions.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.GameDay;
import ch.elletix.nffl.backend.dto.GameDayDto;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GameDayMapper {
    private final TeamMapper teamMapper;

    public GameDay apply(final GameDayDto source) {
        if (source == null) {
            return null;
        }

        GameDay.GameDayBuilder<?, ?> gameDay = GameDay.builder()
                .id(source.getId())
                .description(source.getDescription())
                .hostingTeam(teamMapper.apply(source.getHostingTeam()))
                .location(source.getLocation());

        LocalDateTime date = source.getDate();
        // Only the calendar part is kept, so 2024-05-11T14:30 becomes 2024-05-11. A null date-time
        // leaves the date unset on the builder instead of failing.
        if (date != null) {
            gameDay.date(LocalDate.of(date.getYear(), date.getMonth(), date.getDayOfMonth()));
        }

        return gameDay.build();
    }

    public GameDayDto apply(final GameDay source) {
        if (source == null) {
            return null;
        }

        // The date is padded with midnight, so a date that entered as 14:30 comes back as 00:00 of
        // the same day; a null date stays null.
        return GameDayDto.builder()
                .id(source.getId())
                .date(source.getDate() == null ? null : LocalDateTime.of(source.getDate(), LocalTime.MIDNIGHT))
                .description(source.getDescription())
                .hostingTeam(teamMapper.apply(source.getHostingTeam()))
                .location(source.getLocation())
                .build();
    }
}
