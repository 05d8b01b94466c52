/*
 * Serves GET /privacy, which SecurityConfig leaves open, by returning the view name
 * privacy_policy. Because this is a plain @Controller, Spring MVC resolves that string to a view
 * instead of writing it as the response body.
 */
package ch.elletix.nffl.backend.controllers;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
public class PrivacyController {

    @GetMapping("/privacy")
    public String privacyNotice() {
        return "privacy_policy";
    }
}
