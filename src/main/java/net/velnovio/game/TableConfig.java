package net.velnovio.game;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Server-side table settings, loaded from a properties file. This class itself stays
 * Minecraft-free.
 */
public record TableConfig(
        int turnSeconds,
        String currency,
        int maxBet,
        Set<GameType> enabledGames) {

    /** Used for any missing or bad value. */
    public static final TableConfig DEFAULTS = new TableConfig(
            25,
            "minecraft:gold_ingot",
            16,
            EnumSet.allOf(GameType.class));

    /**
     * Written only when the file is missing; its values match DEFAULTS.
     */
    private static final String DEFAULT_FILE = """
            # High Stakes - table settings (server side). Bad values fall back to the defaults.
            # Seconds per turn before the safe default move is played (10-120)
            turnSeconds=25
            # Item the house bank pays and takes in Blackjack, for newly placed tables
            currency=minecraft:gold_ingot
            # Max items a player can stake in one go (1-64)
            maxBet=16
            # Games the owner can cycle through: LIARS_DICE, BLACKJACK, COIN_FLIP
            enabledGames=LIARS_DICE,BLACKJACK,COIN_FLIP
            """;

    /**
     * One instance is shared by all tables and replaced only through set.
     */
    private static TableConfig active = DEFAULTS;

    public static TableConfig get() {
        return active;
    }

    /** Installs the active config; null falls back to the defaults. */
    public static void set(TableConfig config) {
        active = config == null ? DEFAULTS : config;
    }

    /** Parses properties, clamping numbers and falling back per field on bad input. */
    public static TableConfig parse(Properties props) {
        // For example, 5 becomes 10, 500 becomes 120, and "abc" falls back to 25.
        int turn = clampedInt(props.getProperty("turnSeconds"), DEFAULTS.turnSeconds, 10, 120);
        int bet = clampedInt(props.getProperty("maxBet"), DEFAULTS.maxBet, 1, 64);

        String currency = props.getProperty("currency", "").trim();
        // Needs a lowercase namespace:path id. "Minecraft:Gold" fails and falls back to the gold
        // ingot.
        if (!currency.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) {
            currency = DEFAULTS.currency;
        }

        String gameList = props.getProperty("enabledGames");
        if (gameList == null) {
            // A copy, so callers changing the set leave DEFAULTS untouched.
            return new TableConfig(turn, currency, bet, EnumSet.copyOf(DEFAULTS.enabledGames));
        }
        Set<GameType> games = EnumSet.noneOf(GameType.class);
        for (String name : gameList.split(",")) {
            try {
                // Trimming and upper-casing let " blackjack" match BLACKJACK.
                games.add(GameType.valueOf(name.trim().toUpperCase(Locale.ROOT)));
            } catch (IllegalArgumentException ignored) {
                // unknown game names are dropped, the rest still count
            }
        }
        if (games.isEmpty()) {
            games.add(GameType.LIARS_DICE); // a table with no games can't run anything
        }
        return new TableConfig(turn, currency, bet, games);
    }

    /** Loads the file, creating it with commented defaults if missing. Falls back to the defaults on I/O errors. */
    public static TableConfig load(Path file) {
        Properties props = new Properties();
        try {
            if (!Files.exists(file)) {
                Files.createDirectories(file.getParent());
                try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    w.write(DEFAULT_FILE);
                }
            }
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                props.load(r);
            }
        } catch (IOException e) {
            // Any I/O error, whether writing the default file or reading it, yields the defaults.
            return DEFAULTS;
        }
        return parse(props);
    }

    /** The next enabled game after {@code current} in declaration order (wrapping). */
    public GameType nextGame(GameType current) {
        GameType[] all = GameType.values();
        // Starts one past current, so current itself is checked last and comes back when it is the
        // only enabled game.
        for (int i = 1; i <= all.length; i++) {
            GameType candidate = all[(current.ordinal() + i) % all.length];
            if (enabledGames.contains(candidate)) {
                return candidate;
            }
        }
        return GameType.LIARS_DICE; // reached only when no game is enabled
    }

    private static int clampedInt(String raw, int fallback, int min, int max) {
        if (raw == null) {
            return fallback;
        }
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(raw.trim())));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
