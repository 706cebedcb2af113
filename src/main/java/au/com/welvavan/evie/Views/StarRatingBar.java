/*
 * A row of five tappable stars that records a 0–5 rating as an answer source. setStarBitmaps tints
 * the empty and filled images, and onSizeChanged computes one square slot per star, which onLayout
 * then applies. A tap or setSelectedIndex fills every star up to the chosen number. Stars show no
 * image until setSelectedIndex runs, and they show blank images if setStarBitmaps has not been
 * called first.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DataSource;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ImageLoader;

import java.util.ArrayList;

public class StarRatingBar extends ViewGroup implements View.OnClickListener, DataSource {

/*
 * VIEW COMPONENTS
 */
    private ArrayList<ImageView> starViews;
    private Bitmap filledStar;
    private Bitmap emptyStar;
/*
 * MEASUREMENTS
 */
    private int starTopOffset;
    private int starLeftOffset;
    private int starSize;
    private ArrayList<Rect> starBounds;

/*
 * DATA
 */
    private int selectedStars = 0;
    /**
     * initStars always creates five views; onLayout reads starBounds by view index, so this count
     * must stay equal to that number.
     */
    private int starCount = 5;

/*
 * PUBLIC API
 */
    public StarSelectionListener onInputListener;


/*
 * INITIALIZATION
 */
    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        initStars();
    }

    public StarRatingBar(Context context) {
        super(context);
        setFocusable(true);
        initStars();
    }

    private void initStars() {
        starViews = new ArrayList<>();
        for (int i = 1; i < 6; i++) {
            ImageView star = new ImageView(getContext());
            //Set the button id
            star.setTag(i);
            star.setOnClickListener(this);
            star.setContentDescription(AppConfig.getInstance(getContext()).getModuleString(EvieLog.code588) + " "  + i);
            star.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            starViews.add(star);
            addView(star);
        }
    }

    public void setStarBitmaps(int emptyId, int filledId, int colourF, int colourE) {
        // Note the argument order: colourE tints the empty image and colourF tints the filled one.
        this.emptyStar  = ImageLoader.tintResource(getContext(), emptyId , colourE);
        this.filledStar = ImageLoader.tintResource(getContext(), filledId, colourF);
    }

/*
 * DATASOURCE INTERFACE
 */

    @Override
    public boolean isLoaded() {
        // 0 means unrated, which is also the state after reload.
        return (selectedStars > 0);
    }

    @Override
    public void reload() {
        setSelectedIndex(0);
    }

    public int getAnswer() { return selectedStars; }

    @Override
    public String getData() {
        return Integer.toString(selectedStars);
    }

/*
 * EVENTS
 */
    public int getSelectedIndex() {
        return selectedStars;
    }

    @Override
    public void onClick(View v) {
        setSelectedIndex( (Integer) v.getTag() );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < starViews.size(); i++){
            View star = starViews.get(i);
            Rect rect = starBounds.get(i);

            // Each layout pass gives every star a new StarClickListener in place of the listener
            // set in initStars.
            star.setOnClickListener(new StarClickListener(this));
            star.layout( rect.left, rect.top, rect.right, rect.bottom );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        starSize = w / starCount;

        // In a wide view the height caps the star size and the spare width is shared among six
        // gaps; with w = 600 and h = 80, stars are 80 wide and the gaps are 33.
        if (starSize > h) {
            starSize = h;
            starTopOffset = 0;
            int totalWidth = w - starSize * starCount;
            starLeftOffset = totalWidth / (starCount + 1);
        } else {
            // In a tall view the stars touch side by side and are centred vertically; with w = 500
            // and h = 200, stars are 100 and the top offset is 50.
            starTopOffset = (h - starSize) / 2;
            starLeftOffset = 0;
        }

        this.starBounds = new ArrayList<>();
        for (int i = 0; i < starCount; i++){
            // Star i starts after i+1 gaps and i stars, so in the 600x80 case its left edge is 33
            // + 113·i.
            starBounds.add(new Rect(starLeftOffset + ((starLeftOffset + starSize)*i), starTopOffset, (starLeftOffset + (starLeftOffset + starSize)*i) + starSize, starSize + starTopOffset));
        }
    }


    public void setOnInputListener(StarSelectionListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Out-of-range values are ignored and keep the current rating and images.
        if (selectedIndex < 0 || selectedIndex > starCount) {
            return;
        }
        this.selectedStars = selectedIndex;

        int i = 1;
        for (ImageView star : starViews){
            // A rating of 3 fills stars 1–3 and leaves stars 4 and 5 empty.
            star.setImageBitmap( (selectedStars >= i) ? filledStar : emptyStar );
            i++;
        }
    }

    public void setSelectedIndex(View selectedStarView) {

        if( selectedStarView == null )
        {
            return;
        }

        // Positions are 1-based to match the tags, and matching is by identity, so foreign views
        // are ignored.
        int i = 1;
        for (ImageView starView : starViews) {
            if (starView == selectedStarView) {
                setSelectedIndex(i);
                return;
            }
            i++;
        }
    }
}
