/*
 * Callbacks the step panel fires as steps change or hide, and when search shows or hides.
 */
package au.com.welvavan.evie.Models.FloorplanEvents;

/**
 * Events from the step-by-step directions panel.
 */
public interface StepCallbacks {
    void onShowSteps();

    void onStepChanged(int num);

    void onStepPosition(int templateId, int moduleId);

    void onHideSteps();

    void onSearchHidden();

    void onSearchShown();
}
