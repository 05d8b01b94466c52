/*
 * Persists a person who can officiate and receive notifications. @Inheritance with no strategy
 * gives JPA's single-table mapping, which Player shares. Equality and hash code use only id.
 */
package ch.elletix.nffl.backend.domain;

import ch.elletix.nffl.backend.notification.NotificationReceiver;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * A Referee; a Player is a Referee too, so the Referees that only officiate are those of exactly this type.
 */
@Entity
@Inheritance
@Data
@SuperBuilder
@NoArgsConstructor
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class Referee implements NotificationReceiver {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @EqualsAndHashCode.Include
    private Long id;
    private String firstName;
    private String lastName;
    private String refereeCertification;

    /**
     * Stored in a separate collection table; builder-made referees start with an empty list.
     */
    @Builder.Default
    @ElementCollection
    private List<String> emails = new ArrayList<>();

    @Override
    public String getName() {
        return firstName + " " + lastName;
    }
}
