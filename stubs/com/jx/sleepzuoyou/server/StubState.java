// Stand-in for the app's server: the in-memory data behind StubServer. It keeps the accounts
// (phone → password, height, weight, gender, birthDate, nickname, email, avatar), the verification
// codes issued per phone (random 6 digits), the login tokens (token → phone), the feedback sent
// per phone and the sleep records (SleepRecords). Nothing is canned.
package com.jx.sleepzuoyou.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubState {

    /** One registered user. Fields are strings, as the app sends them. */
    public static final class Account {
        public final String phone;
        public volatile String password;
        public volatile String height;
        public volatile String weight;
        public volatile String gender;
        public volatile String birthDate;
        public volatile String nickname;
        public volatile String email;
        public volatile String avatar;

        Account(String phone) {
            this.phone = phone;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, List<String>> feedback = new ConcurrentHashMap<String, List<String>>();
    private final SleepRecords sleepRecords = new SleepRecords();

    /** The account for a phone, or null. */
    public Account account(String phone) {
        return phone == null ? null : accounts.get(phone);
    }

    /** Creates the account; returns null if the phone is already registered. */
    public Account createAccount(String phone, String password) {
        Account a = new Account(phone);
        a.password = password;
        return accounts.putIfAbsent(phone, a) == null ? a : null;
    }

    /** Issues (and remembers) a fresh random 6-digit code for the phone. */
    public String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** The last code issued for the phone, or null. */
    public String codeFor(String phone) {
        return phone == null ? null : codes.get(phone);
    }

    /** Issues a new token for the phone; earlier tokens of that phone stay valid. */
    public String issueToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    /** The phone a token belongs to, or null if the token is null, empty or unknown. */
    public String phoneForToken(String token) {
        return token == null || token.isEmpty() ? null : tokens.get(token);
    }

    /** Keeps a feedback text sent from the phone's account. */
    public void addFeedback(String phone, String text) {
        feedback.computeIfAbsent(phone, p -> Collections.synchronizedList(new ArrayList<String>())).add(text);
    }

    /** The feedback texts sent from the phone's account, oldest first (empty if none). */
    public List<String> feedbackOf(String phone) {
        List<String> texts = phone == null ? null : feedback.get(phone);
        return texts == null ? Collections.<String>emptyList() : new ArrayList<String>(texts);
    }

    /** The sleep records the beds uploaded (read at start by SleepArea). */
    public SleepRecords sleepRecords() {
        return sleepRecords;
    }
}
