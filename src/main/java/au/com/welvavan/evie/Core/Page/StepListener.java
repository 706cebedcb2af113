/*
 * Connects direction-step events to CorePageFloorplan. Step changes go to the page script, and a
 * step's position becomes the new origin. The search bar and floor dropdown are hidden or shown
 * together.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.FloorplanEvents.StepCallbacks;
import au.com.welvavan.rodean.R;

import java.util.Locale;

class StepListener implements StepCallbacks {
    final CorePageFloorplan floorplan;

    StepListener(CorePageFloorplan floorplan) {
        this.floorplan = floorplan;
    }

    @Override
    public void onShowSteps() {
        floorplan.openPanel(floorplan.stepView);
    }

    @Override
    public void onStepChanged(int num) {
        // Step 3 runs setStep(3).
        String bootFunction = String.format(Locale.ENGLISH, "setStep(%s)", num);
        CorePageFloorplan.evaluateScript(floorplan, bootFunction);
    }

    @Override
    public void onStepPosition(int templateId, int moduleId) {
        // The step's item becomes the origin, so route and step list are recomputed from it.
        floorplan.selectedTemplateId = templateId;
        floorplan.selectedModuleId = moduleId;
        // INVISIBLE hides the directions popup but keeps its layout space.
        floorplan.findViewById(R.id.directions_popup).setVisibility(View.INVISIBLE);
        floorplan.closePopups();
        floorplan.updateRoute();
        floorplan.updateSteps();
    }

    @Override
    public void onHideSteps() {
        floorplan.findViewById(R.id.directions_popup).setVisibility(View.INVISIBLE);
        floorplan.closePopups();
    }

    @Override
    public void onSearchHidden() {
        // The floor dropdown is disabled while search is hidden and re-enabled when search is
        // shown again.
        floorplan.findViewById(R.id.search).setVisibility(View.GONE);
        floorplan.findViewById(R.id.floor_dropdown).setEnabled(false);
    }

    @Override
    public void onSearchShown() {
        floorplan.findViewById(R.id.search).setVisibility(View.VISIBLE);
        floorplan.findViewById(R.id.floor_dropdown).setEnabled(true);
    }
}
