/*
 * Sells the app's paid plans. It shows a list of premium features and wires each plan button to
 * the host MainActivity's billing flow, with labels built from its purchases and store prices. A
 * single Handler drives the feature list. In the horizontal carousel it advances one item every
 * five seconds and stops while the user drags. In the vertical list it pulses each icon in turn
 * every four seconds. The list and its layout manager must be set up before the first message is
 * handled, and onDestroyView clears the pending message codes.
 */
package app.archive

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.core.AppConstants
import app.core.AppPrefs
import app.core.AppUtils
import app.core.IntentKeys
import app.core.StringRange
import app.core.ViewHelper
import app.remoteconfig.RemoteConfigHelper
import app.ui.adapters.PremiumFeatureAdapter
import app.ui.listeners.PaywallHooks
import app.navigation.ToolbarHost
import com.google.android.material.button.MaterialButton
import com.evtazo.tasks.R
import com.evtazo.tasks.ui.activities.MainActivity
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import sync.SyncService
import java.util.Locale

/**
 * Every message handled by the handler reads featuresList and layoutManager, so initFromArguments
 * sets them up before it starts auto-scrolling.
 */
class PurchaseFragment : BaseFragment(), PaywallHooks, ToolbarHost {

    private lateinit var featuresList: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var openedFrom: String

    /**
     * Message codes for the carousel step and the vertical pulse cycle. Cancelling matches on
     * these codes.
     */
    private val scrollMessage = 1044
    private val resumeMessage = 1045
    private val scrollDelay = 5000L
    private val resumeDelay = 4000L

    // Drives the horizontal carousel auto-scroll and the staggered pulse of the vertical list
    private val handler = object : Handler() {
        // Each branch reschedules its own code at the end, so the cycle repeats until that code is
        // removed.
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                scrollMessage -> {
                    // Wraps to the start. With 5 items and item 4 last visible, next is (4 + 1) %
                    // 5 = 0, so the list jumps straight to the first item instead of scrolling
                    // back past every card.
                    val next = (layoutManager.findLastVisibleItemPosition() + 1) % featuresList.adapter!!.itemCount
                    if (next == 0) {
                        featuresList.scrollToPosition(next)
                    } else {
                        val scroller = SlowSmoothScroller(requireContext())
                        scroller.targetPosition = next
                        layoutManager.startSmoothScroll(scroller)
                    }
                    scheduleScroll()
                }
                resumeMessage -> {
                    val size = FullVersionFeatures.getFeatures().size
                    // Posts one pulse per index, 300 ms apart, so index 3 fires at 900 ms. A
                    // position with no laid-out view makes pulseItem do nothing.
                    for (i in 0..size) {
                        // These are posted runnables, not coded messages, so removeMessages on the
                        // two codes does not drop them. The isAdded check in scrollIfAttached
                        // stops them touching a detached fragment.
                        postDelayed({ scrollIfAttached(i) }, i * 300L)
                    }
                    scheduleResume()
                }
                else -> super.dispatchMessage(msg)
            }
        }

        private fun scrollIfAttached(index: Int) {
            if (this@PurchaseFragment.isAdded) {
                pulseItem(index)
            }
        }
    }

    private class SlowSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        /**
         * Returns milliseconds per pixel, which works out to 100 ms per inch. At 440 dpi a pixel
         * takes 100 / 440 ≈ 0.23 ms, so a 440-pixel step takes about 100 ms.
         */
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            return 100f / displayMetrics.densityDpi
        }
    }

    override fun getLayoutId() = R.layout.fragment_purchase

    override fun initFromArguments(rootView: View) {
        // The cast and orEmpty leave openedFrom empty when the argument is missing or not a
        // String. It must be set here because onDestroyView reads it.
        openedFrom = (arguments?.get(IntentKeys.getPaywallFromKey()) as? String).orEmpty()

        Analytics.logEvent(
            requireContext(),
            "paywall",
            AppUtils.buildBundle("paywall_opened", openedFrom)
        )

        // setupFeatures has to run before startAutoScroll, because the handler and pulseItem use
        // the list and layout manager it creates.
        setupFeatures(rootView)
        setupButtons(rootView)
        ViewHelper.setPrivacyText(rootView.findViewById(R.id.paywallPrivacyInfo), rootView)
        startAutoScroll()
    }

    override fun setupViews(rootView: View) {
        ViewHelper.applyBackground(rootView)
        ViewHelper.applyTextColor(rootView.findViewById(R.id.paywallHeader))

        val backButton = rootView.findViewById<ImageView>(R.id.paywallBackButton)
        ViewHelper.tintImage(backButton, ViewHelper.tintIconColor(requireContext()))
    }

    /**
     * Returns the remote-config vertical flag. True selects the vertical list with staggered
     * pulses, false the horizontal snapping carousel.
     */
    private fun isWideLayout(): Boolean {
        return RemoteConfigHelper.instance.isPremiumScreenVertical()
    }

    private fun setupFeatures(rootView: View) {
        featuresList = rootView.findViewById(R.id.buyFeaturesRecyclerView)
        featuresList.adapter = PremiumFeatureAdapter(FullVersionFeatures.getFeatures(), isWideLayout())

        // The vertical list gets no snap helper, indicator or scroll listener. Only the resume
        // cycle animates it.
        if (isWideLayout()) {
            layoutManager = LinearLayoutManager(context)
            featuresList.layoutManager = layoutManager
            return
        }

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        featuresList.layoutManager = layoutManager

        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(featuresList)

        val dots = rootView.findViewById<ScrollingPagerIndicator>(R.id.buyFeaturesIndicator)
        dots.visibility = View.VISIBLE
        dots.selectedDotColor = ViewHelper.themedColor(requireContext())
        dots.attachToRecyclerView(featuresList)

        featuresList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Starts at 0 because startAutoScroll already pulses item 0. Settling back on the
            // first card does not pulse it again.
            private var lastPosition = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // The user took over: stop auto-scrolling until the list settles again
                    RecyclerView.SCROLL_STATE_DRAGGING -> cancelScroll()
                    else -> {
                        // Settling and idle both reschedule the five-second step. The pulse waits
                        // for idle, when a fully visible item can be read. That read returns -1
                        // while no item is fully on screen.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val position = layoutManager.findFirstCompletelyVisibleItemPosition()
                            if (position != -1 && position != lastPosition) {
                                pulseItem(position)
                                lastPosition = position
                            }
                        }
                        scheduleScroll()
                    }
                }
            }
        })
    }

    private fun pulseItem(position: Int) {
        // Only pulses a view that is currently laid out. An off-screen position yields null and
        // nothing happens.
        layoutManager.findViewByPosition(position)?.findViewById<ImageView>(R.id.featureIcon)
            ?.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.pulse_once))
    }

    private fun setupButtons(rootView: View) {
        rootView.findViewById<ImageView>(R.id.paywallBackButton).setOnClickListener {
            requireActivity().onBackPressed()
        }

        rootView.findViewById<MaterialButton>(R.id.paywallMonthlyButton).setOnClickListener {
            (activity as MainActivity).launchBillingFlow(AppConstants.INSTANCE.plusMonthVersion)
        }

        // The yearly and trial buttons start billing for the same product, plusYearTrialVersion.
        rootView.findViewById<MaterialButton>(R.id.paywallYearlyButton).setOnClickListener {
            (activity as MainActivity).launchBillingFlow(AppConstants.INSTANCE.plusYearTrialVersion)
        }
        rootView.findViewById<MaterialButton>(R.id.paywallTrialButton).setOnClickListener {
            (activity as MainActivity).launchBillingFlow(AppConstants.INSTANCE.plusYearTrialVersion)
        }
        rootView.findViewById<MaterialButton>(R.id.paywallForeverButton).setOnClickListener {
            (activity as MainActivity).launchBillingFlow(AppConstants.INSTANCE.ultimateVersion)
        }

        // A plan counts as owned when any product id in its group appears in the activity's
        // purchases.
        val purchases = (requireActivity() as MainActivity).getPurchases()
        val hasPlus = AppConstants.INSTANCE.plusMonthVersions.any { it in purchases }
        val hasPlusYear = AppConstants.INSTANCE.plusYearVersions.any { it in purchases }
        val hasUltimate = AppConstants.INSTANCE.ultimateVersions.any { it in purchases }
        val isPremium = AppPrefs.isPremiumBuild(requireContext())

        if (isPremium) {
            rootView.findViewById<TextView>(R.id.paywallHeader).setText(R.string.menu_purchase)
        }

        val activity = this.activity as MainActivity
        val monthDetails = activity.getSkuDetails(AppConstants.INSTANCE.plusMonthVersion)
        if (hasPlus) {
            // setOnClickListener above makes the button clickable. Setting isClickable to false
            // must come after it, or the owned plan could be bought again.
            rootView.findViewById<MaterialButton>(R.id.paywallMonthlyButton).apply {
                text = getString(R.string.buy_full_purchase_active) + "\n" + getString(R.string.buy_full_monthly)
                isClickable = false
            }
        } else {
            // Without store details there is no price to show, so the label is only the plan name.
            rootView.findViewById<MaterialButton>(R.id.paywallMonthlyButton).text =
                if (monthDetails == null) getString(R.string.buy_full_monthly)
                else monthDetails.price + "\n" + getString(R.string.buy_full_monthly)
        }
        // The info text repeats the price twice, once for the bill and once for the renewal.
        // Without details the block is hidden entirely.
        if (monthDetails != null) {
            rootView.findViewById<TextView>(R.id.paywallMonthlyInfo).text = String.format(
                "%s\n%s %s\n%s %s",
                getString(R.string.buy_full_month_sub_header),
                getString(R.string.buy_full_month_sub_bill_info),
                monthDetails.price,
                getString(R.string.buy_full_month_sub_auto_renew),
                monthDetails.price
            )
        } else {
            rootView.findViewById<TextView>(R.id.paywallMonthlyInfo).visibility = View.GONE
        }

        val ultimateDetails = activity.getSkuDetails(AppConstants.INSTANCE.ultimateVersion)
        val ultimatePrice = ultimateDetails?.price
        // Three cases: already owned, so marked active; offered by remote config with a known
        // price, so priced; otherwise hidden.
        if (hasUltimate) {
            rootView.findViewById<MaterialButton>(R.id.paywallForeverButton).apply {
                text = getString(R.string.buy_full_purchase_active) + "\n" + getString(R.string.buy_full_forever)
                isClickable = false
            }
        } else if (RemoteConfigHelper.instance.isPremiumUltimatePurchaseAvailable() && ultimatePrice != null) {
            rootView.findViewById<MaterialButton>(R.id.paywallForeverButton).text =
                ultimatePrice + "\n" + getString(R.string.buy_full_forever)
        } else {
            rootView.findViewById<MaterialButton>(R.id.paywallForeverButton).visibility = View.GONE
        }

        val yearDetails = activity.getSkuDetails(AppConstants.INSTANCE.plusYearTrialVersion)
        // Owning a yearly plan hides every trial view and marks the yearly button active.
        if (hasPlusYear) {
            rootView.findViewById<MaterialButton>(R.id.paywallYearlyButton).apply {
                text = getString(R.string.buy_full_purchase_active) + "\n" + getString(R.string.buy_full_yearly)
                isClickable = false
            }
            rootView.findViewById<MaterialButton>(R.id.paywallTrialButton).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.paywallTrialInfo).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.paywallTrialLayout).visibility = View.GONE
        } else if (yearDetails != null && StringRange.isSkuBlank(yearDetails) && !isPremium) {
            rootView.findViewById<MaterialButton>(R.id.paywallYearlyButton).visibility = View.GONE
            rootView.findViewById<MaterialButton>(R.id.paywallTrialButton).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.paywallTrialLayout).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.paywallTrialInfo).apply {
                visibility = View.VISIBLE
                // The trial length in this text is fixed at 7 days. It does not come from the
                // store details.
                text = String.format(
                    "%s: 7 %s. %s %s %s",
                    getString(R.string.buy_full_trial_period_title),
                    getString(R.string.common_days_short),
                    getString(R.string.buy_full_trial_period_after),
                    yearDetails.price,
                    getString(R.string.buy_full_yearly).lowercase(Locale.ROOT)
                )
            }
        } else {
            rootView.findViewById<MaterialButton>(R.id.paywallYearlyButton).visibility = View.VISIBLE
            rootView.findViewById<MaterialButton>(R.id.paywallTrialButton).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.paywallTrialLayout).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.paywallTrialInfo).visibility = View.GONE
            if (yearDetails != null) {
                rootView.findViewById<MaterialButton>(R.id.paywallYearlyButton).text =
                    yearDetails.price + "\n" + getString(R.string.buy_full_yearly)
                if (!isPremium) {
                    // Saving of the yearly plan compared with twelve monthly payments
                    if (monthDetails != null) {
                        // Example: a monthly price of 4,990,000 micros gives 59,880,000 micros for
                        // twelve months. A yearly price of 29,990,000 gives 29,890,000 /
                        // 59,880,000 × 100 ≈ 49.9, which toInt truncates to 49 and shows as
                        // "-49%". Multiplying by 1f forces float division, so the ratio is not
                        // truncated to 0.
                        val monthlyYear = monthDetails.priceAmountMicros * 12
                        val discount = ((monthlyYear - yearDetails.priceAmountMicros) * 1f / monthlyYear * 100).toInt()
                        // A yearly price equal to or above twelve months yields 0 or less, and the
                        // badge stays hidden.
                        if (discount > 0) {
                            rootView.findViewById<TextView>(R.id.paywallYearlyDiscount).apply {
                                visibility = View.VISIBLE
                                text = "-$discount%"
                            }
                        }
                    }
                }
            } else {
                rootView.findViewById<MaterialButton>(R.id.paywallYearlyButton).text =
                    getString(R.string.buy_full_yearly)
            }
        }
        // Filled regardless of which yearly branch ran above, and hidden only when no yearly
        // details exist.
        if (yearDetails != null) {
            rootView.findViewById<TextView>(R.id.paywallYearlyInfo).text = String.format(
                "%s\n%s %s\n%s %s",
                getString(R.string.buy_full_year_sub_header),
                getString(R.string.buy_full_year_sub_bill_info),
                yearDetails.price,
                getString(R.string.buy_full_year_sub_auto_renew),
                yearDetails.price
            )
        } else {
            rootView.findViewById<TextView>(R.id.paywallYearlyInfo).visibility = View.GONE
        }
    }

    private fun scheduleScroll() {
        // Cancelling first leaves at most one pending step, even though the scroll listener and
        // the handler both reschedule.
        cancelScroll()
        handler.sendEmptyMessageDelayed(scrollMessage, scrollDelay)
    }

    private fun scheduleResume() {
        cancelResume()
        handler.sendEmptyMessageDelayed(resumeMessage, resumeDelay)
    }

    /**
     * Removes only the two coded messages. Pulses already posted with postDelayed still run.
     */
    override fun cancelAllScrolls() {
        cancelScroll()
        cancelResume()
    }

    private fun cancelScroll() {
        handler.removeMessages(scrollMessage)
    }

    private fun cancelResume() {
        handler.removeMessages(resumeMessage)
    }

    override fun startAutoScroll() {
        // Vertical lists start the pulse cycle after four seconds. The carousel pulses its first
        // icon after 500 ms and takes its first step after five seconds.
        if (isWideLayout()) {
            scheduleResume()
        } else {
            handler.postDelayed({ if (isAdded) pulseItem(0) }, 500L)
            scheduleScroll()
        }
    }

    override fun onDestroyView() {
        // Clears the pending messages before the view is torn down, since their handlers read the
        // list and its layout manager.
        cancelAllScrolls()
        super.onDestroyView()
        // Sync starts again only when the paywall was opened with the "from_limit_devices" origin
        // and the fragment still has an activity.
        if (activity != null && openedFrom == "from_limit_devices") {
            SyncService.start(requireActivity())
        }
    }
}
