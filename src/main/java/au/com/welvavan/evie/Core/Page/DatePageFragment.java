/*
 * Builds a swipeable page of dated content: a ViewPager under a title indicator, with a header
 * that slides away in parallax as the visible list scrolls. onLayoutCreated picks one of two
 * adapters by page type, opens a saved page or today's page, and adds a date-picker button for
 * long item lists. The adapters and helper listeners call back into updateParallax and
 * handleAction. savedPage is recorded before each action so that a later layout can reopen that
 * page. A pre-draw listener measures the header once it is laid out, stores its height for the
 * parallax math and passes the total height to the adapter.
 */
package au.com.welvavan.evie.Core.Page;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.github.clans.fab.FloatingActionButton;
import com.viewpagerindicator.TitlePageIndicator;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import au.com.welvavan.evie.Core.CalendarBuilder;
import au.com.welvavan.evie.Core.PagerAdapterBase;
import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ListWithTitle;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.rodean.R;

public class DatePageFragment extends ActionHandler implements OnPageChangeListener, OnDateSetListener {

	/**
	 * Set only for page type 301; LoadPagesTask pushes refreshed item states through it.
	 */
	protected PagerAdapterBase	pageAdapter;
	ViewPager		pager = null;
	View            overlay;
	FloatingActionButton dateFab;
	/**
	 * Page to reopen on the next layout; -1 means none, and a value at or beyond the adapter's
	 * count is ignored.
	 */
	int				savedPage = -1;
	int				pendingPage = -1;
	/**
	 * Status bar height on API 19 and up, otherwise 0; the header stops this far short of hiding
	 * fully, leaving a strip that the overlay covers.
	 */
	int             topInset = 0;
	/**
	 * Zero means unfiltered; a positive value narrows the loaded entries, and any non-zero value
	 * switches the title source.
	 */
	int				filterId = 0;

	/**
	 * Previous offset seen by updateParallax, compared against the new one to decide whether the
	 * date button hides or shows.
	 */
	float           lastOffset = 0;

	/**
	 * Item states keyed by integer id, or null when the store holds none for this template.
	 */
	protected HashMap<Integer, ItemState> pageMap;

    @TargetApi(14)
	void updateParallax(float offset, boolean animated) {
        if (animated) {
            int parallaxOffset = -(int) offset;
            parallaxHeader.getView().setVisibility(View.VISIBLE);
            int currentOffset = parallaxHeader.getParallaxOffset();
            if (currentOffset != parallaxOffset) {
                // ParallaxUpdateListener applies each animated value to the parallax header.
                ValueAnimator parallaxAnimation = ValueAnimator.ofInt(currentOffset, parallaxOffset).setDuration(150);
                parallaxAnimation.addUpdateListener(new ParallaxUpdateListener(this));
                parallaxAnimation.start();
            }

            //if we havent scrolled past the point where header should come off
            ViewPropertyAnimator moveAnim;
            if (headerHeight >= offset) {
                if (topInset > 0) {
                    // With headerHeight 300 and topInset 60, an offset of -120 gives alpha 120 /
                    // 240 = 0.5, so the overlay reaches full strength as the header reaches its
                    // pinned position.
                    overlay.animate().alpha(-offset / (headerHeight - topInset)).setDuration(150).start();
                }
                // Past this point the header is pinned with only topInset of it showing; a 300 px
                // header with a 60 px inset stops at translationY -240.
                if (-offset >= parallaxHeader.getView().getHeight() - topInset) {
                    moveAnim = headerLayout.animate().translationY(-parallaxHeader.getView().getHeight() + topInset);
                } else {
                    moveAnim = headerLayout.animate().translationY(offset);
                }
            } else {
                // Offsets above headerHeight pin the header at once and bring the overlay to full
                // strength.
                headerLayout.animate().translationY(-parallaxHeader.getView().getHeight() + topInset).setDuration(150).start();
                moveAnim = overlay.animate().alpha(1.0f);
            }
            moveAnim.setDuration(150).start();
        } else {
            //if we havent scrolled past the point where header should come off
            if (headerHeight >= offset) {
                parallaxHeader.getView().setVisibility(View.VISIBLE);
                // The direct path moves the parallax image itself here, while the animated path
                // does so through the ValueAnimator above.
                parallaxHeader.setParallaxOffset((int) -offset);
                if (topInset > 0) {
                    overlay.setAlpha((-offset / (headerHeight - topInset)));
                }
                if (-offset >= parallaxHeader.getView().getHeight() - topInset) {
                    headerLayout.setTranslationY(-parallaxHeader.getView().getHeight() + topInset);
                } else {
                    headerLayout.setTranslationY(offset);
                }
            } else {
                parallaxHeader.getView().setVisibility(View.INVISIBLE);
                headerLayout.setTranslationY(-parallaxHeader.getView().getHeight() + topInset);
                overlay.setAlpha(1);
            }
        }

		// The date button hides when the offset grows and shows when it stays the same or shrinks;
		// lastOffset is only tracked while the button exists.
		if (dateFab != null) {
			if (offset > lastOffset) {
				dateFab.hide(true);
			} else {
				dateFab.show(true);
			}

			lastOffset = offset;
		}
	}

	@Override
	public void onPageSelected(int position) {
		ListView child = null;
		//Find the list shown for this page
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pager children are matched by their Integer tag against the selected position rather
			// than by child index.
			if ((Integer)(pager.getChildAt(i).getTag()) == position) {
				child = (ListView)pager.getChildAt(i);
				break;
			}
		}
		// With no matching child, such as a page view not yet created, the header is left as it
		// is.
		if (child == null) {
			return;
		}
		// A list still at its first row reports that row's top; any list scrolled further is
		// treated as fully past the header, using -headerHeight.
		updateParallax((child.getFirstVisiblePosition() == 0) ? child.getChildAt(0).getTop() : -headerHeight, true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void handleAction(int activityCode, int resultCode, Object payload) {
		try
		{
			// Remembering the page before delegating lets a later onLayoutCreated reopen it; if
			// reading the pager throws, for example before it exists, the previous savedPage
			// stays.
			savedPage = pager.getCurrentItem();
		}
		catch (Exception e)
		{
		}
		
		super.handleAction(activityCode, resultCode, payload);
		return;
	}

	@Override
	public void onLayoutCreated(RelativeLayout innerLayout) {
		AppConfig appConfig = AppConfig.getInstance(getActivity());
		
		//Apply page date cutoff if available
		int cutoffDays = appConfig.getInt(template.templateId, moduleId, 200);
		// Only a positive configured value replaces the template's cutoff.
		if (cutoffDays > 0) {
			template.dateCutoff = cutoffDays;
		}
		
		TitlePageIndicator pageIndicator = new TitlePageIndicator(getActivity());
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int titleColor = appConfig.getColor(9);
		pageIndicator.setTextColor(titleColor);
		pageIndicator.setSelectedColor(titleColor);
		pageIndicator.setLayoutParams(indicatorParams);
		// The header's side padding moves onto its existing children, so the indicator, added
		// afterwards with no padding, spans the full width.
		int padding = headerLayout.getPaddingLeft();
		headerLayout.setPadding(0, headerLayout.getPaddingTop(), 0, 0);
		for (int i = 0; i < headerLayout.getChildCount(); i++) {
			headerLayout.getChildAt(i).setPadding(padding, 0, padding, 0);
		}
		headerLayout.addView(pageIndicator);

		pager = new ViewPager(getActivity());

		LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// The pager sits above the footer when one exists; otherwise it reaches the bottom of the
		// layout.
		if (footerId > 0) {
			pagerParams.addRule(RelativeLayout.ABOVE, footerId);
		} else {
			pagerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}

		pager.setBackgroundColor(0xFFFFFFFF);
		pager.setLayoutParams(pagerParams);
		// Keeping up to six pages on each side alive lets onPageSelected and LoadPagesTask find
		// the list views of nearby pages among the pager's children.
		pager.setOffscreenPageLimit(6);

		// Type 301 shows one page per content item, and type 303 shows sections built by
		// CalendarBuilder.
		if (template.pageType == 301) {

			loadPageData();

			if (ItemStateStore.hasStates(getActivity(), template.templateId)) {
				pageMap = ItemStateStore.getStates(getActivity(), template.templateId);
			}

			//generate adapter and initialise with pages
			pageAdapter = new DatePageAdapter(this, getActivity(), template, items);

			// Stored states are applied now and refreshed in the background; LoadPagesTask
			// reapplies them when the sync completes.
			if (pageMap != null) {
				new LoadPagesTask(this, getActivity(), pageMap, template.templateId).execute();
			}

			// pageMap is still null here when no states were stored.
			pageAdapter.setPageConfigs(pageMap);

			pager.setAdapter(pageAdapter);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			// A match needs the item date strings in this same yyyy-MM-dd form; if no item
			// matches, the pager stays on its first page.
			String today = sdf.format(new Date());

			// Restore the saved page if it still exists, otherwise open today's page
			if (savedPage <= -1 || pager.getAdapter().getCount() <= savedPage) {
				for (ContentItem item : items) {
					String packedDate = appConfig.getString(item, 2);
					if (packedDate.equalsIgnoreCase(today)) {
						pager.setCurrentItem(items.indexOf(item));
						break;
					}
				}
			} else {
				pager.setCurrentItem(savedPage);
			}

			// Ten or more items get a floating button that opens a date picker for jumping
			// straight to a date.
			if (items.size() >= 10) {
				dateFab = new FloatingActionButton(getContext());
				innerLayout.addView(dateFab);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)dateFab.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				layoutParams.topMargin = AppUtils.dpToPx(16, getActivity());
				layoutParams.rightMargin = AppUtils.dpToPx(16, getActivity());
				dateFab.setLayoutParams(layoutParams);
				// mutate keeps the white tint from changing other users of the same drawable.
				Drawable image = getResources().getDrawable(R.drawable.ic_date_range_black_24dp).mutate();
				image.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
				dateFab.setImageDrawable(image);
				dateFab.setBackgroundColor(AppConfig.getInstance(getContext()).getColor(8));

				//Picker
				dateFab.setOnClickListener(new DatePickerClickListener(this, sdf));
			}
		} else if (template.pageType == 303) {
			ArrayList<ListWithTitle> sections = CalendarBuilder.buildCalendar(getActivity(), items);
			pager.setAdapter(new DateListAdapter(this, getActivity(), template, sections));
		}

		// This applies to both page types, so a 303 calendar also returns to its saved section.
		if (savedPage > -1 && pager.getAdapter().getCount() > savedPage) {
			pager.setCurrentItem(savedPage);
		}

		// This registers the one-time header measurement before the pager is attached and drawn.
		bringHeaderToFront();

		// Index 0 places the pager first in innerLayout's drawing order, beneath its other
		// children.
		innerLayout.addView(pager, 0);

		pageIndicator.setViewPager(pager);
		// The indicator forwards page changes to this fragment, so onPageSelected runs on each
		// swipe.
		pageIndicator.setOnPageChangeListener(this);
		initialising = false;

		topInset = 0;
		if (AppUtils.isApiAtLeast19()) {
			topInset = AppUtils.getStatusBarHeight(getActivity());
		}

		overlay = new View(getActivity());
		// The overlay is a strip the height of the status bar that starts transparent;
		// updateParallax raises its alpha as the header leaves. Below API 19 it is never added to
		// the layout.
		RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, topInset);
		overlay.setLayoutParams(params);
		overlay.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(8));
		overlay.setAlpha(0);

		if (AppUtils.isApiAtLeast19()) {
			rootLayout.addView(overlay);
		}
	}

	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		AppConfig appConfig = AppConfig.getInstance(getContext());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// Item dates are parsed as yyyy-MM-dd and matched on year, zero-based month and day, the
		// same fields the picker reports. The first match is selected, unparsable dates are
		// skipped, and with no match the page does not change.
		for (ContentItem item : items) {
			String dateString = appConfig.getString(item, 2);
			try {
				Date pickerDate = sdf.parse(dateString);
				Calendar pickerCal = Calendar.getInstance();
				pickerCal.setTime(pickerDate);
				if (pickerCal.get(Calendar.YEAR) == year && pickerCal.get(Calendar.MONTH) == monthOfYear && pickerCal.get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
					pager.setCurrentItem(items.indexOf(item));
					break;
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean consumesSwipe(MotionEvent ev) {
		if (pager != null) {
			// With fewer than two pages there is nothing to swipe, so the gesture is left for
			// others to handle.
			if (pager.getAdapter().getCount() < 2) {
				return false;
			} else {
				int[]  coords = new int[2];
				pager.getLocationOnScreen(coords);
				// A swipe counts as the pager's when the touch point falls inside a rectangle
				// built from the pager's on-screen position and size.
				RectF pagerRect = new RectF(coords[0], coords[1], coords[0] + pager.getRight(), coords[1] + pager.getHeight());
				return pagerRect.contains(ev.getX(), ev.getY());
			}
		} else {
			return false;
		}
	}

	public void setFilterId(int filterId) {
		this.filterId = filterId;
	}

	@Override
	protected void loadPageData() {
		loadItems();
		// Entries are attached only when there is a source template with a non-zero id. A
		// positive filter id limits them to that filter.
		if (template != null && template.templateId != 0)
		{
		for (ContentItem item : items)
			{
				// Each item's children become entry ids for this template, narrowed to filterId
				// when one is set.
				item.children = (filterId > 0) ? PageRepository.getEntryIdsForFilter(getActivity(), template.templateId, item.getTemplateId(), item.getModuleId(), filterId) : PageRepository.getEntryIds(getActivity(), item.getTemplateId(), item.getModuleId(), template.templateId);
			}
		}
	}

	@Override
	protected void setupTitle() {
		// A filter supplies its own title; otherwise the title is looked up for this page.
		if (filterId != 0) {
			setTitle(AppConfig.getInstance(getActivity()).getString(5, filterId, 1));
		} else {
			setTitle(AppConfig.getInstance(getActivity()).getString(this, 1));
		}
	}

	@Override
	protected boolean showsPageIndicator() {
		return true;
	}

	protected void bringHeaderToFront() {
		// Below API 14, neither the header reordering nor the height measurement happens.
		if (!AppUtils.isApiAtLeast14()) {
			return;
		}
		if (headerLayout != null) {
			// Raising the header above the pager keeps it visible while the pager scrolls beneath
			// it.
			rootLayout.bringChildToFront(headerLayout);
		}
		ViewTreeObserver vto = pager.getViewTreeObserver();

		// LayoutPreDrawListener runs before the next draw, when the header has real heights to
		// measure.
		vto.addOnPreDrawListener(new LayoutPreDrawListener(this));
	}
}
