package au.com.welvavan.evie.Models.conditions;

/**
 * Outcome of a content "#if" condition: NOTEQUALIF skips the lines up to "#endif".
 */
public enum ConditionResult {
    /**
     * EQUALIF keeps the lines that follow the "#if".
     */
    EQUALIF,
    NOTEQUALIF
}
