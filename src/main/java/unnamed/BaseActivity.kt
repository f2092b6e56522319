package unnamed

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * Common base of the app's screens. onCreate only keeps the activity and context; each screen
 * runs its own hooks (or initActivity) when its views are ready.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener, CoroutineScope {
    lateinit var mActivity: Activity
    lateinit var mContext: Context
    var mWidth = 0
    var mHeight = 0
    var lastClickTime = 0L
    val clickInterval = 1000L

    /**
     * Main dispatcher plus this activity's job: launched coroutines run on the main thread, and
     * one cancel ends them all.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        mContext = this
    }

    override fun onDestroy() {
        // Cancels every coroutine launched in this scope, so none resumes against a destroyed
        // activity.
        cancel()
        super.onDestroy()
    }

    open fun getActivity(): Activity = this

    fun getActivityContext(): Context = this

    fun getAppContext(): Context = applicationContext

    /** The notification light's settings. */
    val preferences by lazy { NotificationPreferences(this) }

    /** The notification light's database. */
    val appStorage by lazy { AppRuleDatabase(this) }

    open fun initActionBar() {}
    open fun initData() {}
    open fun initViews() {}
    open fun initListeners() {}
    open fun initViewAction() {}
    open fun initViewListener() {}
    open fun setupSystemUiListener() {}
    open fun onAllPermissionsGranted() {}

    override fun onClick(v: View) {}

    /** Runs the init hooks in order: action bar, data, views, listeners, system UI. */
    fun initActivity() {
        initActionBar()
        initData()
        initViews()
        initListeners()
        setupSystemUiListener()
    }

    fun setClickListener(vararg views: View) {
        for (view in views) view.setOnClickListener(this)
    }

    /**
     * JvmName keeps this overload from clashing with the vararg one, which also compiles to a
     * View[] parameter.
     */
    @JvmName("setClickListenerArray")
    fun setClickListener(views: Array<View>) = setClickListener(*views)
}
