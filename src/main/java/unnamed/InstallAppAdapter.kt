/*
 * Lists installed apps in a RecyclerView, each row with an on/off switch, and supports search by
 * app name. Rows bind from filteredList, which starts as the same list as apps and is replaced
 * with the search results. Toggling a row writes isSelected to its AppModel, saves the model
 * through AppRuleDatabase and then calls selectionAction. A row's switch state lives in the
 * clAppSwitch tag string: updateSwitchState writes it and the click listener reads it. Icons not
 * yet on a model are read from the PackageManager in a coroutine and stored back on the model.
 */
package unnamed

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garverio.light.wallpaper.live.screen.led.color.R
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.activity.AppListActivity
import com.garverio.light.wallpaper.live.screen.led.color.notificationLightModule.model.AppModel
import kotlinx.android.synthetic.main.row_app_layout.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

class InstallAppAdapter(
    private val activity: AppListActivity,
    private val apps: ArrayList<AppModel>,
    private val selectionAction: () -> Unit
) :
    RecyclerView.Adapter<InstallAppAdapter.AppViewHolder>(), Filterable {

    /**
     * One store per adapter, built from the hosting activity.
     */
    private val appStore = AppRuleDatabase(activity)
    var filteredList: ArrayList<AppModel> = arrayListOf()

    init {
        // This holds a reference to apps, not a copy, so an empty search shows that very list.
        this.filteredList = apps
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        // The holder is never reused for another position, so an icon that loads late still lands
        // in the row that asked for it.
        holder.setIsRecyclable(false)
        val view = holder.itemView
        val appModel = filteredList[position]

        // Icons not resolved yet are loaded in the background
        if (appModel.icon != null) {
            Glide.with(activity).load(appModel.icon).apply(RequestOptions.centerCropTransform()).into(view.ivAppLogo)
        } else {
            loadAppIcon(appModel, view.ivAppLogo)
        }

        view.textAppName.text = appModel.appname
        // The switch is redrawn from the model on every bind, so the view never carries state over
        // from an earlier bind.
        updateSwitchState(
            view,
            if (appModel.isSelected) AppListActivity.SelectAllState.EnableSelectAll else AppListActivity.SelectAllState.DisableSelectAll
        )

        view.clAppSwitch.setOnClickListener {
            // A tag equal to the enabled string means the switch is on, so a tap turns it off, and
            // any other tag turns it on.
            if (view.clAppSwitch.tag == AccessibilityHelper.getString(activity, R.string.switch_enable)) {
                updateSwitchState(view, AppListActivity.SelectAllState.DisableSelectAll)
                setAppSelected(false, appModel)
            } else {
                updateSwitchState(view, AppListActivity.SelectAllState.EnableSelectAll)
                setAppSelected(true, appModel)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.row_app_layout, parent, false)
        return AppViewHolder(itemView)
    }

    fun setAppSelected(isSelected: Boolean, appModel: AppModel) {
        // The model is changed before it is saved and before selectionAction runs, so both see the
        // new value.
        appModel.isSelected = isSelected
        appStore.updateApp(appModel)
        selectionAction()
    }

    /**
     * Enable shows ivAppEnable and tags the switch as enabled; Disable shows ivAppDisable and tags
     * it as disabled.
     */
    fun updateSwitchState(view: View, state: AppListActivity.SelectAllState) {
        when (state) {
            AppListActivity.SelectAllState.DisableSelectAll -> {
                view.clAppSwitch.tag = AccessibilityHelper.getString(activity, R.string.switch_disable)
                view.apply {
                    AccessibilityHelper.show(ivAppDisable)
                    AccessibilityHelper.hide(ivAppEnable)
                }
            }
            AppListActivity.SelectAllState.EnableSelectAll -> {
                view.clAppSwitch.tag = AccessibilityHelper.getString(activity, R.string.switch_enable)
                view.apply {
                    AccessibilityHelper.hide(ivAppDisable)
                    AccessibilityHelper.show(ivAppEnable)
                }
            }
        }
    }

    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun loadAppIcon(appModel: AppModel, imageView: ImageView): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            // If the lookup throws, icon stays null, nothing is drawn, and the next bind of this
            // row tries again.
            try {
                appModel.icon = activity.packageManager.getApplicationIcon(appModel.pname)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            // Glide and view work happen on the main thread, and nothing loads once the activity
            // is finishing.
            withContext(Dispatchers.Main) {
                try {
                    if (!activity.isFinishing) {
                        appModel.icon?.let {
                            Glide.with(activity)
                                .load(it)
                                .apply(RequestOptions.centerCropTransform())
                                .override(100)
                                .into(imageView)
                        }
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes the text "null" and is matched as a search term.
                val charSearch = constraint.toString()
                // Runs on the filter thread, so the result goes to publishResults and the list
                // the main thread draws from changes only there, just before the notify.
                val results =
                    if (charSearch.isEmpty()) {
                        apps
                    } else {
                        val resultList = arrayListOf<AppModel>()
                        apps.forEach { appModel ->
                            if (appModel.appname.lowercase(Locale.ROOT).contains(charSearch.lowercase(Locale.ROOT))) {
                                resultList.add(appModel)
                            }
                        }
                        resultList
                    }

                val filterResults = FilterResults()
                filterResults.values = results
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // For an empty search this is apps itself; otherwise it is a new list holding only
                // the matches.
                filteredList = results?.values as ArrayList<AppModel>
                Log.d("RERERE", filteredList.size.toString())
                // The activity shows its empty state only when no app matches.
                activity.setNoAppVisible(filteredList.size == 0)
                // The list is replaced as a whole, so every row is rebound.
                notifyDataSetChanged()
            }

        }
    }
}
