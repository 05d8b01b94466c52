/*
 * Copies referees between domain and transfer form: id, first and last name and certification,
 * with no nested objects to convert.
 */
package ch.elletix.nffl.backend.mappers;

import ch.elletix.nffl.backend.domain.Referee;
import ch.elletix.nffl.backend.dto.RefereeDto;

import org.springframework.stereotype.Component;

@Component
public class RefereeMapper {

    public Referee apply(RefereeDto source) {
        if (source == null) {
            return null;
        }

        // The same four fields are set in both directions, so converting a referee and back keeps
        // all of them.
        return Referee.builder()
                .id(source.getId())
                .firstName(source.getFirstName())
                .lastName(source.getLastName())
                .refereeCertification(source.getRefereeCertification())
                .build();
    }

    public RefereeDto apply(Referee source) {
        if (source == null) {
            return null;
        }

        return RefereeDto.builder()
                .id(source.getId())
                .firstName(source.getFirstName())
                .lastName(source.getLastName())
                .refereeCertification(source.getRefereeCertification())
                .build();
    }
}
