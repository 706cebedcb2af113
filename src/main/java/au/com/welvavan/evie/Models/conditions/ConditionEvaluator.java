/*
 * Evaluates a single equality or inequality condition against one profile field, comparing values
 * without regard to case.
 */
package au.com.welvavan.evie.Models.conditions;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * Evaluates a content condition "key=value" or "key!=value" against the signed-in profile's
 * field key, e.g. "#if organisation=Acme".
 */
public final class ConditionEvaluator {

    private ConditionEvaluator() {}

    public static ConditionResult evaluate(Context context, String expression, Object extra) {
        // "!=" is checked first, because splitting "a!=b" on "=" would give the key "a!" instead
        // of "a".
        boolean negate = expression.contains("!=");
        String[] parts = expression.split(negate ? "!=" : "=", 2);
        // An expression with no separator counts as met, so its content is shown.
        if (parts.length < 2) {
            return ConditionResult.EQUALIF;
        }

        String actual = AppConfig.getInstance(context).getProfileString(parts[0].trim());
        boolean equal = actual.equalsIgnoreCase(parts[1].trim());
        // Example: for "organisation!=Acme" with profile value "acme", equal is true and negate is
        // true. They match, so the result is NOTEQUALIF.
        return (equal != negate) ? ConditionResult.EQUALIF : ConditionResult.NOTEQUALIF;
    }
}
