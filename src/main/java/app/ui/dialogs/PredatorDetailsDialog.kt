/*
 * Bottom sheet that shows one predator's details, read from an activity-scoped CarrierMapViewModel
 * so it shares selection state with the map screen. onCreateView builds the binding by hand.
 * onViewCreated wires the close, previous and next clicks to view-model state actions, then fills
 * the fields from the fragment arguments. States observed in onCreate either slide the photo or
 * dismiss the sheet, and cancelling clears the view model's selection. The binding exists only
 * between onCreateView and onDestroyView, so every method that reads it must run inside that
 * window.
 */
package app.ui.dialogs

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.carrier.map.CarrierMapViewModel
import livedata.observeLiveData as observeState
import util.ViewUtils
import com.obnenor.mobile.R
import com.obnenor.mobile.data.network.response.PredatorDetailsResponse
import com.obnenor.mobile.databinding.PredatorDetailsBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PredatorDetailsDialog : BottomSheetDialogFragment() {

    /**
     * Set only in onCreateView and cleared in onDestroyView. The !! reads elsewhere throw if they
     * run while no view exists.
     */
    private var binding: PredatorDetailsBinding? = null
    /**
     * Fetched from the activity's store, so every fragment of that activity using this lookup gets
     * the same instance. NONE skips locking, so first access must come from a single thread.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[CarrierMapViewModel::class.java]
    }

    /**
     * showPredator draws this only when it is non-null. A null value leaves whatever bitmap the
     * image view already shows.
     */
    @JvmField var photo: Bitmap? = null

    val predatorCallback = ImageLoadCallback(this)

    /**
     * A null predator blanks every text field, because each safe call yields null. In the date,
     * every slash becomes a dash, so 01/02/1980 is shown as 01-02-1980.
     */
    fun showPredator(predator: PredatorDetailsResponse?) {
        binding!!.tvPredatorName.text = predator?.name
        binding!!.tvPredatorAddress.text = predator?.address
        binding!!.tvSexDetails.text = predator?.gender
        binding!!.tvEyesDetails.text = predator?.eye
        binding!!.tvRaceDetails.text = predator?.race
        binding!!.tvHairDetails.text = predator?.hair
        binding!!.tvDobDetails.text = predator?.dob?.replace("/", "-")
        binding!!.tvCrimeDetails.text = predator?.conviction

        photo?.let {
            binding!!.ivPredatorPhoto.setImageBitmap(it)
        }

        // The previous/next switcher is shown only when the list holds two or more predators. With
        // one predator, or none, it is hidden.
        if (viewModel.predators != null && viewModel.predators!!.size >= 2) {
            binding!!.extraPredatorsSwitchRoot.isVisible = true
            val predatorSize = viewModel.predators?.size
            viewModel.predators?.let { predators ->
                val predatorIndex = predators.indexOf(viewModel.selectedPredator)
                binding!!.tvCurrentPredator.text = getString(R.string.of, predatorIndex + 1, predatorSize)

                // Disabled arrows stay on screen, drawn at half opacity.
                val isPrevAvailable = predatorIndex > 0
                binding!!.ivPrevPredator.apply {
                    isEnabled = isPrevAvailable
                    alpha = if (isEnabled) 1f else 0.5f
                }

                // Next is disabled only on the last entry. For size 3, index 2 gives 2 < 2, which
                // is false.
                val isNextAvailable = predatorIndex < predatorSize!!.minus(1)
                binding!!.ivNextPredator.apply {
                    isEnabled = isNextAvailable
                    alpha = if (isEnabled) 1f else 0.5f
                }
            }
        } else
            binding!!.extraPredatorsSwitchRoot.isGone = true

    }

    /**
     * Called when the dialog is cancelled, for example by a back press or an outside tap, and not
     * by dismiss(). The current list value gets selected cleared and is reposted so its observers
     * see the change; a null value is posted as null.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel.predatorsLiveData.postValue(
            viewModel.predatorsLiveData.value?.apply {
                selected = false
            }
        )

        viewModel.selectedPredator = null
        viewModel.predators = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before the dialog is created, which is why this happens in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        viewModel.stateLiveData.observeState(this) {
            when (it) {
                // The photo slides 100 px right while fading to 0.2 over 200 ms. It then jumps to
                // 100 px left and slides back into place at full opacity, so the new image seems
                // to enter from the other side.
                PredatorInfoState.AnimateChange -> {
                    binding!!.ivPredatorPhoto.animate()
                        .translationX(100F)
                        .alpha(0.2F)
                        .setDuration(200L)
                        .withEndAction {
                            // The first leg may finish after the view is destroyed. In that case
                            // binding is null and the second leg is skipped.
                            if (binding == null) return@withEndAction
                            binding!!.ivPredatorPhoto.translationX = -100F
                            binding!!.ivPredatorPhoto.alpha = 0.2F
                            binding!!.ivPredatorPhoto.animate()
                                .translationX(0F)
                                .alpha(1F)
                                .setDuration(200L)
                                .start()
                        }
                        .start()
                }

                PredatorInfoState.AnimateClose ->
                    dismiss()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With a null parent the root is inflated detached; onStart later adjusts the parent's
        // height instead.
        val view = inflater.inflate(R.layout.dialog_predator_details, null, false)
        // Id of the view looked up last; reported when that view is missing
        var missingId = R.id.btnClose
        // Each lookup that finds nothing leaves the run block and falls through to the throw
        // below, with missingId already naming the view that was sought. Views that are looked up
        // but not kept are only checked for presence.
        run {
            val btnClose = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.btnClose) ?: return@run
            missingId = R.id.crimeDivider
            ViewBindings.findChildViewById<View>(view, R.id.crimeDivider) ?: return@run
            missingId = R.id.dialogBg
            ViewBindings.findChildViewById<View>(view, R.id.dialogBg) ?: return@run
            missingId = R.id.extraPredatorsSwitchRoot
            val extraPredatorsSwitchRoot =
                ViewBindings.findChildViewById<LinearLayout>(view, R.id.extraPredatorsSwitchRoot) ?: return@run
            missingId = R.id.ivNextPredator
            val ivNextPredator = ViewBindings.findChildViewById<ImageView>(view, R.id.ivNextPredator) ?: return@run
            missingId = R.id.ivPredatorPhoto
            val ivPredatorPhoto =
                ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivPredatorPhoto) ?: return@run
            missingId = R.id.ivPrevPredator
            val ivPrevPredator = ViewBindings.findChildViewById<ImageView>(view, R.id.ivPrevPredator) ?: return@run
            // If the root is not a ConstraintLayout, this cast throws ClassCastException rather
            // than the missing-view error.
            val root = view as ConstraintLayout
            missingId = R.id.predatorDetailsDivider
            ViewBindings.findChildViewById<View>(view, R.id.predatorDetailsDivider) ?: return@run
            missingId = R.id.topDivider
            ViewBindings.findChildViewById<View>(view, R.id.topDivider) ?: return@run
            missingId = R.id.tvCrimeDetails
            val tvCrimeDetails =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvCrimeDetails) ?: return@run
            missingId = R.id.tvCrimeHeader
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvCrimeHeader) ?: return@run
            missingId = R.id.tvCurrentPredator
            val tvCurrentPredator = ViewBindings.findChildViewById<TextView>(view, R.id.tvCurrentPredator) ?: return@run
            missingId = R.id.tvDialogHeader
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDialogHeader) ?: return@run
            missingId = R.id.tvDobDetails
            val tvDobDetails = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDobDetails) ?: return@run
            missingId = R.id.tvDobHeader
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvDobHeader) ?: return@run
            missingId = R.id.tvEyesDetails
            val tvEyesDetails =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvEyesDetails) ?: return@run
            missingId = R.id.tvEyesHeader
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvEyesHeader) ?: return@run
            missingId = R.id.tvHairDetails
            val tvHairDetails =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvHairDetails) ?: return@run
            missingId = R.id.tvHairHeader
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvHairHeader) ?: return@run
            missingId = R.id.tvPredatorAddress
            val tvPredatorAddress =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvPredatorAddress) ?: return@run
            missingId = R.id.tvPredatorName
            val tvPredatorName =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvPredatorName) ?: return@run
            missingId = R.id.tvRaceDetails
            val tvRaceDetails =
                ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvRaceDetails) ?: return@run
            missingId = R.id.tvRaceHeader
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvRaceHeader) ?: return@run
            missingId = R.id.tvSexDetails
            val tvSexDetails = ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvSexDetails) ?: return@run
            missingId = R.id.tvSexHeader
            ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvSexHeader) ?: return@run
            binding = PredatorDetailsBinding(
                root, btnClose, extraPredatorsSwitchRoot, ivNextPredator,
                ivPredatorPhoto, ivPrevPredator, tvCrimeDetails, tvCurrentPredator, tvDobDetails,
                tvEyesDetails, tvHairDetails, tvPredatorAddress, tvPredatorName, tvRaceDetails,
                tvSexDetails
            )
            // Returning here skips the throw, so the throw is reached only when some lookup
            // failed.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // The reference is dropped before super tears down the view, so later binding reads see
        // null.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // On every start, the view's parent, when it is a ViewGroup, is stretched to full height.
        view?.let {
            (it.parent as? ViewGroup)?.let { parent ->
                parent.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Close does not dismiss directly. It posts AnimateClose, and the observer in onCreate
        // calls dismiss, which also means onCancel's clean-up is not run on this path.
        ViewUtils.setDebouncedClick(binding!!.btnClose) {
            viewModel.stateAction(PredatorInfoState.AnimateClose)
        }

        // Nothing is sent while no predator is selected. Otherwise the action carries the current
        // predator and the direction, and the view model decides what comes next.
        ViewUtils.setDebouncedClick(binding!!.ivNextPredator) {
            if (viewModel.selectedPredator != null)
                viewModel.stateAction(
                AnimatePredatorChange(
                    oldPredator = viewModel.selectedPredator!!,
                    isNext = true
                )
            )
        }

        ViewUtils.setDebouncedClick(binding!!.ivPrevPredator) {
            if (viewModel.selectedPredator != null)
                viewModel.stateAction(
                    AnimatePredatorChange(
                        oldPredator = viewModel.selectedPredator!!,
                        isNext = false
                    )
                )
        }

        // The first predator comes from the PredatorDetails argument. Missing arguments or a
        // missing key give null, which leaves the fields blank.
        showPredator(arguments?.getParcelable<PredatorDetailsResponse>("PredatorDetails"))
        // Details loaded later (the next or previous predator) fetch the photo, then show (kind 5).
        observeState(viewModel.selectedPredatorDetails, this, UiCallbackAdapter(this, 5))

    }


}
