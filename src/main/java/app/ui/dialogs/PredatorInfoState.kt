package app.ui.dialogs

import app.auth.FlaggedLiveData
import app.carrier.map.CarrierMapViewModel
import com.obnenor.mobile.data.network.response.PredatorsListItem
import java.util.WeakHashMap

/** What the predator details sheet is asked to do: swap the photo, close, or move to the next/previous predator. */
abstract class PredatorInfoState {
    object AnimateChange : PredatorInfoState()
    object AnimateClose : PredatorInfoState()
}

/** Move from [oldPredator] to the next ([isNext]) or previous predator of the list. */
class AnimatePredatorChange(val oldPredator: PredatorsListItem, val isNext: Boolean) : PredatorInfoState()

private val predatorStates = WeakHashMap<CarrierMapViewModel, FlaggedLiveData<PredatorInfoState>>()

/** The predator sheet's states, one channel per map view model. */
val CarrierMapViewModel.stateLiveData: FlaggedLiveData<PredatorInfoState>
    get() = synchronized(predatorStates) { predatorStates.getOrPut(this) { FlaggedLiveData() } }

/**
 * A move to the next/previous predator loads its details (shown when they arrive) and animates the
 * photo swap; it does nothing past either end of the list. Other states go to the sheet as they are.
 */
fun CarrierMapViewModel.stateAction(state: PredatorInfoState) {
    if (state !is AnimatePredatorChange) return stateLiveData.postValue(state)
    val list = predators ?: return
    val next = list.getOrNull(list.indexOf(state.oldPredator) + if (state.isNext) 1 else -1) ?: return
    loadPredatorDetails(next)
    stateLiveData.postValue(PredatorInfoState.AnimateChange)
}
