/*
 * Answers platform-target queries with the fixed string "forge"; it has no state or other logic.
 */
package architectury_inject_highstakes_common_4f4e8ba3c16f482389ef939988a24978_8ca8fd05245ef40746f1fe4bc06f92026346c15bfe39c405fd700976a8b3c712highstakes120devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}
