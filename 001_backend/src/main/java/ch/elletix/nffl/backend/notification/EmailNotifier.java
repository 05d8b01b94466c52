/*
 * Sends plain-text notifications by mail through Spring's JavaMailSender. Match notifications
 * gather every receiver's addresses into one deduplicated set. They take the body text from
 * EmailPreparationService and build the subject from the two team names. Admin notifications go to
 * one fixed address. Both paths end in sendEmail, which sends a single message per call.
 */
package ch.elletix.nffl.backend.notification;

import ch.elletix.nffl.backend.domain.Match;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class EmailNotifier implements Notifier {

    private final JavaMailSender javaMailSender;
    private final EmailPreparationService emailPreparationService;

    public EmailNotifier(JavaMailSender javaMailSender, EmailPreparationService emailPreparationService) {
        this.javaMailSender = javaMailSender;
        this.emailPreparationService = emailPreparationService;
    }

    @Override
    public void sendAdminNotification(String title, String text) {
        Set<String> adminEmails = new HashSet<>();
        adminEmails.add("admin@mail.example");
        sendEmail(title, text, adminEmails);
    }

    @Override
    public void sendMatchNotification(List<NotificationReceiver> receivers, Match match) {
        log.debug("Sending Email notification for Match {} to receivers {}", match, receivers);
        if (receivers == null || match == null)
            throw new NotificationException("Cannot send Email to null receiver or null Match");

        // The set drops addresses shared by several receivers, so each address gets one copy;
        // receivers whose email list is null are skipped rather than failing.
        Set<String> emails = new HashSet<>();
        for (NotificationReceiver receiver : receivers) {
            if (receiver.getEmails() != null)
                emails.addAll(receiver.getEmails());
        }
        // An empty receivers list, or receivers with no addresses at all, ends in an exception
        // instead of a message without recipients.
        if (emails.size() < 1)
            throw new NotificationException("Cannot send Email to receivers without email address");

        log.info("Sending referee notifications for Match {} to email list {}", match.getId(), emails);
        sendEmail(String.format("%s vs. %s - NFFL Referee token", match.getHomeTeam().getName(), match.getAwayTeam().getName()),
                emailPreparationService.prepareEmailTextForMatch(match), emails);
    }

    private void sendEmail(String title, String text, Set<String> emails) {
        SimpleMailMessage message = new SimpleMailMessage();
        // All addresses go into the To field of one message, so every recipient sees the others'
        // addresses.
        message.setTo(emails.toArray(String[]::new));
        message.setFrom("noreply@mail.example");
        message.setSubject(title);
        message.setText(text);
        javaMailSender.send(message);
    }
}
