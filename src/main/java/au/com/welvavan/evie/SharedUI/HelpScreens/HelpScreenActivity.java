/*
 * Shows a swipeable series of help pages described by the launching intent, with an optional
 * panning background image, a page indicator, a swipe hint button and a Done button. onCreate
 * reads the intent options, builds the background and loads the page list. It then attaches the
 * adapter, indicator, page change listener and page transformer, all of which read this activity's
 * package-private fields. An auto-advance timer starts at creation and is cancelled or restarted
 * by the page change listener.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HelpScreenActivity extends FragmentActivity {
    ViewPager viewPager;
    ImageButton swipeAssistButton;
    Button doneButton;
    List<HelpScreenFragment.HelpScreenFragmentBundle> helpScreens;
    ImageView backgroundImage;

    CountDownTimer autoAdvanceTimer;

    private boolean dismissible;

    final void showSwipeAssist() {
        // Slides the hint back to its untranslated position over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(swipeAssistButton, "translationX", 0f);
        animator.setDuration(300);
        animator.start();
    }

    final void hideSwipeAssist() {
        // Moves the hint right by its own measured width over 300 ms; before the view is measured
        // that width is 0 and nothing moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(swipeAssistButton, "translationX", swipeAssistButton.getMeasuredWidth());
        animator.setDuration(300);
        animator.start();
    }

    public void doneButtonPressed(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // On the first page, back leaves only when the screen is dismissible and is otherwise
        // swallowed. On later pages it scrolls one page back instead of closing.
        if (viewPager.getCurrentItem() == 0) {
            if (dismissible) {
                super.onBackPressed();
            }
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content
        setContentView(R.layout.help_screen_activity);
        
        // Orientation
        if (getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
        // Get the views
        ViewGroup root = (ViewGroup)findViewById(android.R.id.content);
        swipeAssistButton = (ImageButton)findViewById(R.id.swipe_assist);
        swipeAssistButton.getViewTreeObserver().addOnGlobalLayoutListener(new SwipeAssistLayoutListener(this));
        doneButton = (Button)findViewById(R.id.done_button);
        doneButton.setText(AppConfig.getInstance(getApplicationContext()).getModuleString(EvieLog.code335));
        doneButton.getViewTreeObserver().addOnGlobalLayoutListener(new DoneButtonLayoutListener(this));

        // Options
        dismissible = getIntent().getBooleanExtra("help_dismissible", true);
        int bgColor = getIntent().getIntExtra("help_bgColor", Color.TRANSPARENT);
        root.setBackgroundColor(bgColor);
        int bgRes = getIntent().getIntExtra("help_bgResource", -1);
        if (bgRes != -1) {
            // The image is inserted at index 0 of the content root so it is drawn behind the
            // inflated layout. MATRIX scaling lets the page change listener pan it through its
            // image matrix.
            backgroundImage = new ImageView(this);
            backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
            backgroundImage.setImageResource(bgRes);
            backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLayoutListener(this));
            root.addView(backgroundImage, 0);
            backgroundImage.invalidate();
        }

        // Load the help screen data
        try {
            // A missing or failing extra leaves an empty list, so the pager simply has no pages.
            helpScreens = getIntent().getParcelableArrayListExtra("help_data");
        } catch (NullPointerException e) {
            helpScreens = new ArrayList<>();
        }
        if (helpScreens == null) {
            helpScreens = new ArrayList<>();
        }

        // Create the view pager
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        // The adapter reads helpScreens, so the list must be loaded before this point.
        HelpPagerAdapter adapter = new HelpPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Connect the indicator
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.page_control);
        indicator.setViewPager(viewPager);

        // Change listener to update slide in animation
        viewPager.addOnPageChangeListener(new HelpPageChangeListener(this));

        // Page transformer
        viewPager.setPageTransformer(true, new HelpPageTransformer(this));

        // Transluscent notification bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The page change listener also restarts this timer whenever a non-final page is selected.
        autoAdvanceTimer = new AutoAdvanceTimer(this, 3000, 1000);
        autoAdvanceTimer.start();
    }

    public void swipeAssistPressed(View view) {
        // Advances only when not already on the last page; the hint is hidden either way.
        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
        hideSwipeAssist();
    }

}
