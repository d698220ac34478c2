/*
 * Drives a canvas engine that is reached only through reflection. The class
 * com.brarelor.canvas.CanvasNativeHelper is loaded by name and created once, and every operation
 * is a by-name call on that instance. setup must run before any call has an effect, because it
 * loads the library and registers this helper as the LNCanvasNativeCallback that receives engine
 * events; most public methods run it themselves. Text, sticker, mosaic and filter edits are
 * wrapped in runnables passed to queueEvent or queueEventText, each followed by nativeDraw. The
 * helper tracks brush undo order in mUndoList and the active filter paths, while the companion
 * object configures a separate LBResourceManager class.
 */
package com.brarelor.canvas

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.Surface
import app.context2.AppContextHolder
import cms.PelreTo
import com.brarelor.canvas.brush.BrushConfig
import com.brarelor.canvas.gesture.GestureManager
import com.bririlin.kmp.base.kmp_base.createIoScope
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import dialog.LoadingDialog
import image.result.AsResult
import java.io.File
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.full.declaredMemberFunctions
import kotlin.reflect.full.memberFunctions
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class LNCanvasNativeHelper : LNCanvasNativeCallback{
    val TAG = "LNCanvasNativeHelper"
    /**
     * Name of the mosaic brush most recently begun. An empty string means none has been begun, and
     * in that case didApplyMosaic skips endBrush.
     */
    private var currentBrushName: String =""
    private var currentMosaicNode: MosaicNode? = null
    /**
     * Brush names in the order they were added, oldest first. undoBrush searches this list from
     * the end and redoBrush from the start, and clearRedoCount prunes names that have no steps
     * left. didApplyMosaic does not check for duplicates, so the same name can be appended twice.
     */
    private val mUndoList: LinkedList<String> = LinkedList<String>()

    /**
     * Filled lazily by initInstance and reused for every reflective call. isLibraryLoaded becomes
     * true only when loadLibrary returns true in setup, and invokeNative refuses all calls until
     * then.
     */
    private var nativeClass: KClass<*>? = null
    private var instance: Any? = null
    private var isLibraryLoaded = false

    companion object{
        /**
         * Shared by all helpers: once a model path has been handed to LBResourceManager, later
         * setModelResourcePath calls return at once. The flag stays false when the path is empty
         * or does not exist on disk, so a later call can try again.
         */
        val setupPathSuccess= AtomicBoolean(false)
        private var lightningModelsPath:String? = null
        /**
         * Reads as an empty string until updateModelsPath stores a lighting model path.
         */
        var lightningModelResourcePath: String
            get() {
                return lightningModelsPath ?: ""
            }
            set(value) {
                lightningModelsPath = value
            }
        /**
         * Writes the LoadResourceTimeout property of LBResourceManager through its backing Java
         * field, passing a null receiver, which works only for a static field. The value is read
         * from the config key aseditor_beauty_load_timeout. Any failure is swallowed, including a
         * missing class or property.
         */
        fun setResourceMode() {
            if (!LNCanvasViewLibLoader.isLibAvailable()) return
            try {
                ULog.i("LNCanvasNativeHelper", "isLibAvailable " + LNCanvasViewLibLoader.isLibAvailable())
                val sdkloadeasseets =
                    AppContextHolder.getContext().classLoader.loadClass("com.brarelor.canvas.LBResourceManager").kotlin
                val loadTimeoutField = sdkloadeasseets.memberProperties
                    .find { it.name == "LoadResourceTimeout" }
                loadTimeoutField?.isAccessible = true
                loadTimeoutField?.javaField?.set(null, PelreTo.getInt("aseditor_beauty_load_timeout",3000000))
            } catch (e: Throwable) {
            }
        }
        /**
         * Applies the timeout first. It then creates a fresh LBResourceManager through its no-arg
         * constructor and calls the first declared function named loadEffectSdkAssets, passing the
         * application and null. Nothing happens when the library is unavailable, and all errors
         * are swallowed.
         */
        fun loadAssetsResource() {
            if (LNCanvasViewLibLoader.isLibAvailable()) {
                try {
                    setResourceMode()
                    val sdkloadeasseets =
                        AppContextHolder.getContext().classLoader.loadClass("com.brarelor.canvas.LBResourceManager").kotlin
                    val instance =
                        sdkloadeasseets.java.getDeclaredConstructor().apply {
                            isAccessible = true
                        }.newInstance()
                    val loadFunction = instance::class.declaredMemberFunctions
                        .filter { it.name == "loadEffectSdkAssets" }
                        .find { true } ?: throw NoSuchMethodException("Method loadEffectSdkAssets not found")
                    loadFunction.call(
                        instance, AppContextHolder.getApplication(),null
                    )
                    ULog.i("LNCanvasNativeHelper", "loadAssetsResource isLibAvailable " + LNCanvasViewLibLoader.isLibAvailable())
                }catch (e: Throwable) {

                }
            }
        }
        /**
         * Each call builds a new LBResourceManager instance. The check on setupPathSuccess comes
         * before any reflective work, so once a path has been set, later calls cost nothing.
         * Errors are swallowed, and in that case the flag is left unset.
         */
        fun setModelResourcePath(path: String) {
            if (!LNCanvasViewLibLoader.isLibAvailable()) return
            try {
                if (setupPathSuccess.get()) return
                setResourceMode()
                val sdkloadeasseets =
                    AppContextHolder.getContext().classLoader.loadClass("com.brarelor.canvas.LBResourceManager").kotlin
                val instance =
                    sdkloadeasseets.java.getDeclaredConstructor().apply {
                        isAccessible = true
                    }.newInstance()
                if (!TextUtils.isEmpty(path) && File(path).exists()){
                    instance::class.declaredMemberFunctions
                        .filter { it.name == "setModelResourcePath" }
                        .find { true }?.call(
                            instance, path
                        )
                    setupPathSuccess.set(true)
                }
                ULog.i("LNCanvasNativeHelper", "setModelResourcePath isLibAvailable " + LNCanvasViewLibLoader.isLibAvailable())
                ULog.i("LNCanvasNativeHelper", "setModelResourcePath " + path)
            }catch (e: Throwable) {
            }
        }
    }

    /**
     * Returns the first member function of the loaded instance with the given name. Overloads are
     * not told apart by argument types, so a wrong argument list fails only when the function is
     * called. initInstance must have created the instance first.
     */
    private fun findFunction(methodName: String): KFunction<*>? {
        return instance!!::class.memberFunctions.find { it.name == methodName }
    }

    /**
     * Loads the class by name and creates it through its no-arg constructor, which is made
     * accessible first. Each step runs only while its field is still null, so repeated calls reuse
     * the same class and instance.
     */
    private fun initInstance() {
        if (!LNCanvasViewLibLoader.isLibAvailable()) return
        if (nativeClass==null){
            nativeClass =
                AppContextHolder.getContext().classLoader.loadClass("com.brarelor.canvas.CanvasNativeHelper").kotlin
        }
        if (instance==null){
            instance = nativeClass?.java?.getDeclaredConstructor()?.apply {
                isAccessible = true
            }?.newInstance()
        }
    }

    /**
     * Does not run setup. It returns null when the library is not loaded and also when no method
     * of that name exists, so callers cannot tell these two cases apart.
     */
    internal fun invokeNative(methodName: String, vararg args: Any?): Any? {
        if (!isLibraryLoaded) return null
        return findFunction(methodName)?.call(instance, *args)
    }

    /**
     * Runs setup before every call, so any wrapper can be the first to load the library. Once
     * loading has succeeded, setup returns early on the isLibraryLoaded check.
     */
    private fun invokeNativeWhitCheckSetup(methodName: String, vararg args: Any?): Any? {
        setup()
        if (!isLibraryLoaded) return null
        val function = findFunction(methodName)?.call(instance, *args)
        return function
    }


    var callback: LNCanvasNativeCallback? = null
    /**
     * The order of steps is required. initInstance must create the instance before loadLibrary is
     * invoked on it. initializeCanvas can only go through invokeNative after loadLibrary has set
     * isLibraryLoaded. That call passes the application and this helper, which implements
     * LNCanvasNativeCallback. Exceptions are only logged. If loadLibrary succeeded but
     * initializeCanvas then threw, the early return means initialization is not attempted again.
     */
    fun setup() {
        initInstance()
        if (isLibraryLoaded) return
        if (!LNCanvasViewLibLoader.isLibAvailable()) return
        try {
            orderIndex = 0
            val loadLibraryMethod = nativeClass?.java?.getDeclaredMethod(
                "loadLibrary"
            )
            if (loadLibraryMethod != null) {
                isLibraryLoaded = loadLibraryMethod.invoke(instance) as Boolean
            }
            invokeNative(
                "initializeCanvas",AppContextHolder.getApplication(),this
            )
            ULog.i(TAG,"initializeCanvas ${isLibraryLoaded}")
        } catch (e: Exception) {
            ULog.i(TAG,"initializeCanvas ${Log.getStackTraceString(e)}")
        }
    }
    fun destroy() {
        invokeNativeWhitCheckSetup("destroy")
    }

    /**
     * Sticker and text edits share one pattern: the change is queued with queueEventText, and
     * nativeDraw follows so the canvas is redrawn after the event is queued.
     */
    fun removeAllSticker(){
        ThreadManager.r(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                invokeNative("removeAllSticker")
            })
            nativeDraw(density)
        }
    }
    fun removeSticker(nodeId: String){
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                invokeNative("removeSticker",2,nodeId)
            })
            nativeDraw(density)
        }
    }

    fun runTextRender(runnable: Runnable) {
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEventText", runnable)
            nativeDraw(density)
        }
    }

    /**
     * Draws once before queuing the text runnable and three times after it; addText uses the same
     * sequence.
     */
    fun updateTextChange(name: String,node: TextNode?,isChange:Boolean) {
        val runnable = LNCanvasNativeHelperUpdateTextChangeRunnable(node,this,name,isChange)

        ThreadManager.r(2) {
            nativeDraw(density)
            setup()
            invokeNativeWhitCheckSetup("queueEventText", runnable)
            repeat(3){
                nativeDraw(density)
            }
        }

    }
    /**
     * Same sequence as updateTextChange, but it runs directly on the calling thread instead of
     * going through ThreadManager.r.
     */
    fun updateDirctTextChange(name: String,node: TextNode?) {
        val runnable = LNCanvasNativeHelperUpdateDirctTextChangeRunnable(node,this,name)
        nativeDraw(density)
        setup()
        invokeNativeWhitCheckSetup("queueEventText", runnable)
        repeat(3){
            nativeDraw(density)
        }

    }
    /**
     * Scale and rotation are applied in one queued block, so both are in place before the draw
     * that follows.
     */
    fun updateStickerChange(
        name: String,
        rotation: Float,
        scaleX: Float,
        scaleY: Float,
    ) {
        runTextRender {
            invokeNative("updateScale",2,name,scaleX,scaleY)
            invokeNative("updateRotation",2,name, rotation)
        }
    }
    fun updatePosition(name: String,
                       x: Float,
                       y: Float,
    ) {
        runTextRender {
            invokeNative("updatePosition",2,name,x,y)
        }
    }
    /**
     * Queues AddTextRunnable with the node, this helper and the name, wrapped in the same draw
     * sequence as updateTextChange.
     */
    fun addText(name: String,node: TextNode?,isFocus:Boolean) {
        val runnable = AddTextRunnable(node,this,name)
        ThreadManager.r(2){
            nativeDraw(density)
            setup()
            invokeNativeWhitCheckSetup("queueEventText", runnable)
            repeat(3){
                nativeDraw(density)
            }
        }
    }
    /**
     * The dialog is looked up through the top activity; hideProgressDialog looks up the same way
     * and dismisses it.
     */
    private fun showProgressDialog() {
        val activity = AppContextHolder.getTopActivityContext()
        val dialog = LoadingDialog.getInstance(activity)
        dialog.showDialog(AppContextHolder.getTopActivityContext(), "加载资源")
    }
    internal fun hideProgressDialog() {
        val activity = AppContextHolder.getTopActivityContext()
        val dialog = LoadingDialog.getInstance(activity)
        dialog.dismiss()
    }

    /**
     * Read from the application's display metrics on each access and passed to nativeDraw and the
     * filter calls.
     */
    internal val density:Float get() = AppContextHolder.getApplication().resources.displayMetrics.density

    @JvmField
    internal var oldNodes :List<EffectNode>? = null

    /**
     * Path of the active filter for each filter source. Both null and empty mean no filter,
     * because every check uses TextUtils.isEmpty.
     */
    var hsFilterPath:String? = null
    var lnFilterPath:String? = null

    /**
     * Checks that both model paths are known. isModelsPreloaded checks the ready flags instead,
     * and the apply methods need both checks to pass, with updateModelsPath run in between.
     */
    internal fun isModelsValid(): Boolean {
        return  AsResourceDownloadHelper.modelPath != null && AsResourceDownloadHelper.lightingModelPath != null
    }

    /**
     * Moves ready model paths into place. The main model goes to the companion's one-shot
     * setModelResourcePath. The lighting model is stored in lightningModelResourcePath, and the
     * session receives lightningModelPathUpdated with a null payload. A null session only skips
     * that event.
     */
    internal fun updateModelsPath(editorContext: EditorSession?) {
        if (AsResourceDownloadHelper.isModelReady) {
            val path = AsResourceDownloadHelper.modelPath
            if (path != null) {
                setModelResourcePath(path)
            }
        }
        if (AsResourceDownloadHelper.isLightingModelReady) {
            val path = AsResourceDownloadHelper.lightingModelPath
            if (path != null) {
                lightningModelResourcePath = path
                editorContext?.sessionState?.dispatch(EditEventKeys.lightningModelPathUpdated, null)
            }
        }
    }

    internal fun isModelsPreloaded(): Boolean {
        return AsResourceDownloadHelper.isModelReady && AsResourceDownloadHelper.isLightingModelReady
    }

    /**
     * Returns true when the device is below Android M, meaning the caller must stop. In that case
     * the callback receives a failure, and a toast is launched on the main scope.
     */
    private fun checkSystemVersionSupport(resultCallback: ((AsResult<String>) -> Unit)?): Boolean {
        if (isMarshmallowOrHigher().not()) {
            resultCallback?.invoke(AsResult.failure("系统版本过低不支持"))
            MainScope().launch {
                showLowVersionToast()
            }
            return true
        }
        return false
    }

    private fun isMarshmallowOrHigher(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * There are three outcomes. On an unsupported system it fails at once. If models are missing,
     * it shows the dialog on the main scope, continues in applyEffectAfterDownload on an IO scope,
     * and returns immediately. Otherwise it refreshes the paths and runs didApplyEffect when both
     * paths are known. When isModelsValid fails, it returns without invoking resultCallback.
     */
    fun applyEffect(
        editorContext: EditorSession?,
        nodes: List<EffectNode>,
        resultCallback: ((AsResult<String>) -> Unit)?
    ) {
        if (checkSystemVersionSupport(resultCallback)) return

        if (isModelsPreloaded().not()) {
            val ioScope = createIoScope()
            // The dialog is shown inside the main-scope block, and the download work is launched
            // from that block into the separate IO scope.
            val task: suspend CoroutineScope.() -> Unit = {
                showProgressDialog()
                ioScope.launch {
                    applyEffectAfterDownload(
                        helper = this@LNCanvasNativeHelper,
                        editorContext = editorContext,
                        nodes = nodes,
                        resultCallback = resultCallback
                    )
                }
            }
            MainScope().launch(block = task)
            return
        }

        updateModelsPath(editorContext)
        if (!isModelsValid())  {
            return
        }

        didApplyEffect(nodes, resultCallback)
    }


    /**
     * Reached directly from applyEffect, or, being internal, from outside this class. The effect
     * runnable is queued through queueEvent rather than queueEventText.
     */
    internal fun didApplyEffect(
        nodes: List<EffectNode>,
        resultCallback: ((AsResult<String>) -> Unit)?
    ) {

        val runnable = LNCanvasNativeHelperDidApplyEffectRunnable(nodes,this,resultCallback)
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEvent",runnable)
            nativeDraw(density)
        }

    }


    /**
     * Same three-way flow as applyEffect; when models are missing it continues in
     * applyFilterAfterDownload.
     */
    fun applyFilter(
        editorContext: EditorSession?,
        node: FilterNode?,
        resultCallback: ((AsResult<String>) -> Unit)?
    ) {
        if (checkSystemVersionSupport(resultCallback)) return
        if (isModelsPreloaded().not()) {
            val ioScope = createIoScope()
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    applyFilterAfterDownload(
                        helper = this@LNCanvasNativeHelper,
                        editorContext = editorContext,
                        node = node,
                        resultCallback = resultCallback
                    )
                }
            }
            return
        }

        updateModelsPath(editorContext)
        if (!isModelsValid())  {
            return
        }

        didApplyFilter(node, resultCallback)
    }


    /**
     * Same three-way flow again, continuing in applyMosaicAfterDownload; here the session must not
     * be null.
     */
    fun applyMosaic(editorContext: EditorSession,node: MosaicNode?,resultCallback: ((AsResult<String>) -> Unit)?){

        if (checkSystemVersionSupport(resultCallback)) return
        if (isModelsPreloaded().not()) {
            val ioScope = createIoScope()
            MainScope().launch {
                showProgressDialog()
                ioScope.launch {
                    applyMosaicAfterDownload(
                        helper = this@LNCanvasNativeHelper,
                        editorContext = editorContext,
                        nodes = node,
                        resultCallback = resultCallback
                    )
                }
            }
            return
        }

        updateModelsPath(editorContext)
        if (!isModelsValid())  {
            return
        }

        didApplyMosaic(node, resultCallback)

    }

    /**
     * A null node clears everything: currentBrushName is reset and all stickers are removed.
     * Otherwise the queued block adds the new brush using the preview size, the cache directory
     * and the node's layer. It then ends any brush already begun, begins the new one, records the
     * name in mUndoList and reapplies the brush parameters.
     */
    internal fun didApplyMosaic(
        nodes: MosaicNode?,
        resultCallback: ((AsResult<String>) -> Unit)?
    ) {
        if (nodes == null){
            //removeAll
            ThreadManager.r(2) {
                currentBrushName = ""
                setup()
                invokeNativeWhitCheckSetup("queueEventText", Runnable {
                    invokeNative("removeAllSticker")
                })
                nativeDraw(density)
            }
            return
        }
        val runnable = Runnable {
            currentMosaicNode = nodes
            invokeNative("addBrush", nodes.brushName,
                nodes.path,
                PreviewSizeManager.getInstance().previewWidth,
                PreviewSizeManager.getInstance().previewHeight,
                AppContextHolder.getApplication().cacheDir.absolutePath,
                nodes.layer
    ) as Int
            // endBrush takes no name and is called only when currentBrushName shows that an
            // earlier brush was begun. For example, the second mosaic in a session ends the first
            // before the second is begun.
            val currentName = currentBrushName
            if (currentName.isNotEmpty()) {
                invokeNative("endBrush") as Int
            }
            currentBrushName = nodes.brushName
            mUndoList.addLast(nodes.brushName)
            invokeNative("beginBrush", nodes.brushName) as Int
            // setBrushParams queues its own runnable, so the parameters are applied after this
            // block has finished.
            setBrushParams()
        }

        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup ("queueEventText",runnable)
            nativeDraw(density)
        }
    }


    /**
     * Routes by source: "1" takes the LN filter path and anything else takes the HS path. A null
     * node clears both filters, and setHSEmptyFilter then reports success.
     */
    internal fun didApplyFilter(
        node: FilterNode?,
        resultCallback: ((AsResult<String>) -> Unit)?
    ) {
        if (node == null) {
            setHSEmptyFilter(node,resultCallback)
            setLNEmptyFilter()
            return
        }
        if (node.source == "1") {
            didApplyLNFilter(node,resultCallback)
        } else {
            didApplyHSFilter(node,resultCallback)
        }
    }
    /**
     * An LN filter replaces an HS one. When the node has a path and an HS filter is active, the HS
     * filter is cleared first, and setHSEmptyFilter continues into doLNFilter once the clearing is
     * queued.
     */
    private fun didApplyLNFilter(node: FilterNode?, resultCallback: ((AsResult<String>) -> Unit)?
    ) {
        if (!TextUtils.isEmpty(node?.path)
            &&!TextUtils.isEmpty(hsFilterPath)){
            //clear hs Filter
            setHSEmptyFilter(node,resultCallback)
        }else{
            doLNFilter(node,resultCallback)
        }

    }
    private fun didApplyHSFilter(node: FilterNode?, resultCallback: ((AsResult<String>) -> Unit)?
    ) {
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEvent", Runnable {
                // hsFilterPath is recorded before setFilter runs, so it holds the requested path
                // even when setFilter returns false.
                hsFilterPath = node?.path?:""
                var result = invokeNative("setFilter", node?.path?:"") as Boolean
                ULog.i(TAG,"didApplyHSFilter setFilter path ${node?.path} key  intensity ${node?.intensity} result ${result} resultCallback ${resultCallback}")
                if (result) {
                    if (node != null) {
                        // An intensity above 1 is read as a percentage: 80 becomes 0.8, while 0.5
                        // is passed unchanged. This call runs only when setFilter succeeded.
                        result = invokeNative("updateFilterIntensity", if(node.intensity>1.0f) node.intensity/100.0f else node.intensity) as Boolean
                    }
                }
                // The result also reflects the intensity update. After an HS apply, any LN filter
                // is cleared.
                resultCallback?.invoke(if (result) AsResult("") else AsResult.failure(""))
                setLNEmptyFilter()

                ThreadManager.r(2, LNCanvasNativeHelperDidApplyHSFilterLambda9Runnable(this@LNCanvasNativeHelper))

            })
            nativeDraw(density);
        }

    }

    /**
     * Does nothing when no LN filter is set. Otherwise it sends an empty path with zero intensity
     * and clears the stored path.
     */
    private fun setLNEmptyFilter() {
        ThreadManager.r(2){
            if (!TextUtils.isEmpty(lnFilterPath)){
                invokeNativeWhitCheckSetup("updateLNFilter", "",0,density)
                lnFilterPath = ""
            }
        }
    }

    /**
     * Queues the clearing of the HS filter and draws. It then continues with the LN filter when a
     * node is given, or reports success when it is only clearing.
     */
    private fun setHSEmptyFilter(
        node: FilterNode?,
        resultCallback: ((AsResult<String>) -> Unit)?
    ) {
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEvent", Runnable {
                val result = invokeNative("setFilter", "") as Boolean
                hsFilterPath = ""
            })
            nativeDraw(density);
            if (node!=null) {
                doLNFilter(node,resultCallback)
            }else{
                resultCallback?.invoke(AsResult(""))
            }

        }

    }

    /**
     * Acts only for nodes with source "1". The path is stored as the LN filter even when the file
     * is empty or missing, because File.length returns 0 in both cases and only the engine call is
     * skipped. Success is then reported through a queued event either way.
     */
    private fun doLNFilter(node: FilterNode?, resultCallback: ((AsResult<String>) -> Unit)?) {
        node?.also {
            if (node.source == "1") {
                var intensity = if(node.intensity>1.0f) node.intensity/100f else node.intensity
                ThreadManager.r(2) {
                    val path = it.path ?: ""
                    lnFilterPath = path
                    if (File(path).length() > 0) {
                        invokeNativeWhitCheckSetup(
                            "updateLNFilter",
                            path,
                            intensity,
                            density
                        )
                    }
                    ThreadManager.r(2) {
                        invokeNativeWhitCheckSetup("queueEvent", Runnable { resultCallback?.invoke(AsResult.success("")) })
                    }
                }
            }
        }

    }

    @JvmField
    internal var orderIndex = 0
    /**
     * Sizes are derived from the preview. For a 1080x1920 preview and a brushSizeFactor of 50:
     * base_resolution is 1080, brush_size is 0.5, stroke_circle_radius is 1080 / 6 × 0.5 = 90, and
     * stroke_circle_width is 90 / 6 = 15.
     */
    fun setBrushParams(){
        var runnable = LNCanvasNativeHelperSetBrushParamsRunnable(BrushConfig().also {
            it.base_resolution = kotlin.math.min(PreviewSizeManager.getInstance().previewWidth,PreviewSizeManager.getInstance().previewHeight)
            it.brush_size = (PreviewSizeManager.getInstance().brushSizeFactor).toFloat()/100.0f
            it.stroke_circle_radius = it.base_resolution / 6.0f * it.brush_size
            it.stroke_circle_width = (it.stroke_circle_radius/6)
        },this)
        ThreadManager.r(2) {
            setup()
            invokeNativeWhitCheckSetup("queueEventText", runnable)
            nativeDraw(density)
        }
    }

    /**
     * Calls setEnableEffect directly rather than through a queued event, then draws twice.
     */
    fun setEnableEffect(state:Boolean){
        ThreadManager.r(2) {
            invokeNativeWhitCheckSetup("setEnableEffect",state,density)

            nativeDraw(density)
            nativeDraw(density)
        }
    }

    /**
     * Goes through setup, so it can be the first call that loads the library.
     */
    fun setupFromSurface(surface: Surface) {
        invokeNativeWhitCheckSetup("setupFromSurface", surface)
    }

    fun endBrush(){
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                invokeNative("endBrush")
            })
            nativeDraw(density)
        }
    }
    /**
     * Runs inside a queued event. For each recorded brush it clears the redo history. A brush left
     * with zero redo and zero undo steps has its sticker removed and is dropped through the
     * iterator, which lets the loop continue. For example, with [A, B] where A has no undo steps,
     * A is removed and [B] remains.
     */
    private fun clearRedoCount() {
        val iterator = mUndoList.iterator()
        while (iterator.hasNext()) {
            val drawingMode = iterator.next()
            invokeNative("clearRedoBrush", drawingMode)
            val isStep: Int = getRedoCount(drawingMode)
            val isUndoStep: Int = getUndoCount(drawingMode)
            if (isStep == 0 && isUndoStep == 0) {
                invokeNative("removeSticker", 0, drawingMode)
                iterator.remove()
            }
        }
    }
    /**
     * Read from the JSON returned by getBrushState; a missing key counts as 0.
     */
    fun getUndoCount(name: String): Int {
        val brushState = getBrushState(name)
        return brushState.optInt("undoCount", 0)
    }

    fun getRedoCount(name: String): Int {
        val brushState = getBrushState(name)
        return brushState.optInt("redoCount", 0)
    }

    /**
     * Passes false as the second argument and expects the engine to return a JSONObject.
     */
    fun getBrushState(name: String): JSONObject {
        return invokeNative("getBrushState", name, false) as JSONObject
    }
    /**
     * Name of the most recently added brush, or null when the list is empty.
     */
    val lastName:String?
        get() = mUndoList.peekLast()

    /**
     * Returns the live list itself, not a copy, so it reflects later additions and removals.
     */
    val undoRedoList:List<String> get() = mUndoList

    /**
     * The array is passed to the engine call; the result is returned only when it is an Int,
     * otherwise null.
     */
    fun getPosition(name: String, postion: FloatArray): Int? {
        return invokeNative("getPosition",2,name,postion) as? Int
    }
    /**
     * Sends mosaikeChangeState with true; cleanBrush sends false through the same queue-then-draw
     * sequence.
     */
    fun restoreBrush() {
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                invokeNative("mosaikeChangeState",true)
            })
            nativeDraw(density)
        }

    }
    fun cleanBrush() {
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                invokeNative("mosaikeChangeState",false)
            })
            nativeDraw(density)
        }
    }
    /**
     * When the newest brush has nothing to redo but still has undo steps, clearRedoCount prunes
     * first. The list is then walked from newest to oldest, and the first brush with undo steps is
     * undone once. An empty list does nothing.
     */
    fun undoBrush(){
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                if (mUndoList.isNotEmpty()) {
                    val isStep = getRedoCount(mUndoList.last)

                    if (isStep == 0) {
                        if (getUndoCount(mUndoList.last) != 0) {
                            clearRedoCount()
                        }
                    }
                    val iterator: ListIterator<String> =
                        mUndoList.listIterator(mUndoList.size)
                    while (iterator.hasPrevious()) {
                        val drawingMode: String = iterator.previous()
                        if (getUndoCount(drawingMode) > 0) {
                            invokeNative("undoBrush", drawingMode)
                            break
                        }
                    }
                }
            })
            nativeDraw(density)
        }
    }
    /**
     * Pruning uses the same condition as undoBrush. The walk differs: it starts from the oldest
     * brush and redoes the first one that still has redo steps.
     */
    fun redoBrush(){
        ThreadManager.r(2){
            setup()
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                if (mUndoList.isNotEmpty()) {
                    val isStep = getRedoCount(mUndoList.last)
                    val isUndoStep = getUndoCount(mUndoList.last)
                    if (isStep == 0) {
                        if (isUndoStep != 0) {
                            clearRedoCount()
                        }
                    }
                    for (drawingMode in mUndoList) {
                        if (getRedoCount(drawingMode) > 0) {
                            val result = invokeNative("redoBrush", drawingMode) as Int
                            break
                        }
                    }
                }
            })

            nativeDraw(density)
        }
    }

    /**
     * The array is passed to the engine call; the result is returned only when it is an Int,
     * otherwise null.
     */
    fun getLocalBoundingBox(type: Int, name: String, bboxArray: FloatArray): Int? {
        return invokeNative("getLocalBoundingBox",2,name,bboxArray) as? Int
    }

    /**
     * The outer runnable is handed to ThreadManager.r, and inside it the touch is queued and the
     * canvas drawn. Event codes are sent as their enum ordinal, so reordering
     * GestureManager.TouchEventCode changes what the engine receives. A null code is sent as null.
     */
    fun processTouch(eventCode: GestureManager.TouchEventCode?,
                     x: Float,
                     y: Float,
                     force: Float,
                     majorRadius: Float,
                     pointerId:Int,
                     pointerCount:Int
    ) {
        val runnable = Runnable {
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                invokeNative(
                    "processTouch",
                    eventCode?.ordinal,
                    x,
                    y,
                    force,
                    majorRadius,
                    pointerId,
                    pointerCount
                )
            })
            nativeDraw(density)
        }
        ThreadManager.r(2,runnable)
    }

    /**
     * Same path as processTouch, using the ordinal of the gesture event code.
     */
    fun processGesture(eventCode: GestureManager.GestureEventCode?,
                       x: Float,
                       y: Float,
                       dx: Float,
                       dy: Float,
                       factor: Float) {
        val runnable = Runnable {
            invokeNativeWhitCheckSetup("queueEventText", Runnable {
                invokeNative("processGesture",eventCode?.ordinal,x,y,dx,dy, factor)
            })
            nativeDraw(density)
        }
        ThreadManager.r(2,runnable)
    }

    /**
     * Size changes update PreviewSizeManager, whose preview width and height feed addBrush and
     * setBrushParams.
     */
    override fun kotlinOnImageProcessSizeChange(width: Int, height: Int) {
        PreviewSizeManager.getInstance().update(width,height,true,AppContextHolder.getApplication())
    }

    /**
     * This and the following callbacks only forward to callback; events are dropped while callback
     * is null.
     */
    override fun kotlinOnLayerSelected(layerId: String, layerType: Int) {
        callback?.kotlinOnLayerSelected(layerId,layerType)
    }

    override fun kotlinOnUserAction(json: String) {
        callback?.kotlinOnUserAction(json)
    }

    override fun kotlinOnMaskBrushUpdated(dirty: Boolean) {
        callback?.kotlinOnMaskBrushUpdated(dirty)
    }

    override fun kotlinOnHumanMaskState(state: Int) {
        callback?.kotlinOnHumanMaskState(state)
    }

    /**
     * Returns null when the result is not a Size, which includes any call made before the library
     * has loaded.
     */
    fun nativeCanvasSize(): android.util.Size? {
        return invokeNativeWhitCheckSetup("nativeCanvasSize") as? android.util.Size
    }

    fun nativeSetCanvasScale(enable: Boolean) {
        invokeNativeWhitCheckSetup("nativeSetCanvasScale", enable)
    }

    /**
     * Any exception yields an empty string, including a failed cast of a null result.
     */
    fun nativeCloneImageLayer(layerId: String, bitmap: Bitmap?): String {
        return try {
            invokeNativeWhitCheckSetup("nativeCloneImageLayer", layerId, bitmap) as String
        } catch (e: Throwable) {
            ""
        }
    }

    fun nativeGenerateClipImage(layerId: String): HashMap<String, Any> {
        return invokeNativeWhitCheckSetup("nativeGenerateClipImage", layerId) as HashMap<String, Any>
    }

    fun nativeUpdateCanvasSize(frame: Pair<Int, Int>) {
        invokeNativeWhitCheckSetup("nativeUpdateCanvasSize",frame.first, frame.second)
    }

    fun nativeUpdateClipFrame(layerId: String, rcClip: RectF, rcTransform: RectF) {
        invokeNativeWhitCheckSetup("nativeUpdateClipFrame", layerId, rcClip, rcTransform)
    }

    fun nativeSendClipEvent() {
        invokeNativeWhitCheckSetup("nativeSendClipEvent")
    }

    fun nativeUpdateClipRatio(ratio: Float) {
        invokeNativeWhitCheckSetup("nativeUpdateClipRatio", ratio)
    }

    fun nativeUpdateClipWindowAspectRatio(ratio: Float) {
        invokeNativeWhitCheckSetup("nativeUpdateClipWindowAspectRatio", ratio)
    }

    fun nativeSetCornerDistance(distance: Float) {
        invokeNativeWhitCheckSetup("nativeSetCornerDistance", distance)
    }

    fun nativeSetLayerVisable(layerId: String, isVisible: Boolean) {
        invokeNativeWhitCheckSetup("nativeSetLayerVisable", layerId, isVisible)
    }

    fun nativeUpdateImageFilter(map: HashMap<String, String>) {
        invokeNativeWhitCheckSetup("nativeUpdateImageFilter", map)
    }

    /**
     * Each queued edit above ends with this call. Like the other wrappers, it runs setup first.
     */
    fun nativeDraw(density: Float) {
        invokeNativeWhitCheckSetup("nativeDraw", density)
    }

    fun nativeOnPinch(scaleFactor: Float, x: Float, y: Float, density: Float) {
        invokeNativeWhitCheckSetup("nativeOnPinch", scaleFactor, x, y, density)
    }

    fun nativeOnRotate(rotationDegrees: Float) {
        invokeNativeWhitCheckSetup("nativeOnRotate", rotationDegrees)
    }

    fun nativeRemoveImageLayer(layerId: String) {
        invokeNativeWhitCheckSetup("nativeRemoveImageLayer", layerId)
    }

    fun nativeAddBitmapLayer(bitmap: Bitmap?, frame: Rect): String {
        // Returns an empty string when the call gives null or something other than a String.
        return invokeNativeWhitCheckSetup("nativeAddBitmapLayer", bitmap, frame) as? String ?: ""
    }

    fun nativeSendVerticalMirrorEvent() {
        invokeNativeWhitCheckSetup("nativeSendVerticalMirrorEvent")
    }

    fun nativeSendHorizontalMirrorEvent() {
        invokeNativeWhitCheckSetup("nativeSendHorizontalMirrorEvent")
    }

    fun nativeOnTap(x: Float, y: Float, density: Float) {
        invokeNativeWhitCheckSetup("nativeOnTap", x, y, density)
    }


    fun nativeSendMoveEvent() {
        invokeNativeWhitCheckSetup("nativeSendMoveEvent")
    }

    fun nativeOnPan(distanceX: Float, distanceY: Float, x: Float, y: Float, density: Float, state: Int) {
        invokeNativeWhitCheckSetup("nativeOnPan", distanceX, distanceY, x, y, density, state)
    }

    fun nativeSendEraseEvent() {
        invokeNativeWhitCheckSetup("nativeSendEraseEvent")
    }

    fun nativeReleaseImage() {
        invokeNativeWhitCheckSetup("nativeReleaseImage")
    }

    fun nativeSelectLayer(layerId: String) {
        invokeNativeWhitCheckSetup("nativeSelectLayer", layerId)
    }

    fun nativeReplaceBitmapLayer(layerId: String, bitmap: Bitmap?, frame: Rect): String {
        return invokeNativeWhitCheckSetup("nativeReplaceBitmapLayer", layerId,bitmap,frame) as? String ?: ""
    }

    fun nativeEnableDrawGrid(enable: Boolean) {
        invokeNativeWhitCheckSetup("nativeEnableDrawGrid", enable)
    }

    fun nativeResetCanvasScale() {
        invokeNativeWhitCheckSetup("nativeResetCanvasScale")
    }

    fun nativeUndoUserAction(json: String) {
        invokeNativeWhitCheckSetup("nativeUndoUserAction", json)
    }

    fun nativeRedoUserAction(json: String) {
        invokeNativeWhitCheckSetup("nativeRedoUserAction", json)
    }

    fun nativeClearAllMasks() {
        invokeNativeWhitCheckSetup("nativeClearAllMasks")
    }

    fun nativeEnableSelectBorder(enable: Boolean) {
        invokeNativeWhitCheckSetup("nativeEnableSelectBorder", enable)
    }
    fun nativeUpdateEdgeMask(layerId:String,edge:ByteArray) {
        invokeNativeWhitCheckSetup("nativeUpdateEdgeMask", layerId, edge)
    }

    fun nativeClearAllBrushLayers() {
        invokeNativeWhitCheckSetup("nativeClearAllBrushLayers")
    }


    fun nativeSelectedMask(): List<List<Float>> {
        return invokeNativeWhitCheckSetup("nativeSelectedMask") as List<List<Float>>
    }

    /**
     * Calls invokeNative directly, without setup, so it does nothing until another call has loaded
     * the library. nativeUpdateDashedMask, both skin segment calls and nativeSetBackgroundColor
     * behave the same way.
     */
    fun nativeAddDashedMask(mask: ByteArray, layerId: String) {
        invokeNative("nativeAddDashedMask", mask, layerId)
    }
    fun nativeUpdateDashedMask(layerId: String, show: Boolean) {
        invokeNative("nativeUpdateDashedMask", layerId, show)
    }

    fun nativeSendBrushEvent() {
        invokeNativeWhitCheckSetup("nativeSendBrushEvent")
    }

    fun nativeSendMaskEvent() {
        invokeNativeWhitCheckSetup("nativeSendMaskEvent")
    }

    fun nativeSendMaskSelectEvent() {
        invokeNativeWhitCheckSetup("nativeSendMaskSelectEvent")
    }

    fun nativeSendDeleteEvent() {
        invokeNativeWhitCheckSetup("nativeSendDeleteEvent")
    }

    fun nativeImageLayerFrame(layerId: String): android.graphics.RectF? {
        return invokeNativeWhitCheckSetup("nativeImageLayerFrame", layerId) as? android.graphics.RectF?: null
    }

    fun nativeUpdateMask(mask: ByteArray, layerId: String, type: Int, map: HashMap<Int, Int>) {
        invokeNativeWhitCheckSetup("nativeUpdateMask", mask, layerId, type, map)
    }

    fun nativeHideMask(layerId: String, type: Int) {
        invokeNativeWhitCheckSetup("nativeHideMask", layerId, type)
    }

    fun nativeShowMask(layerId: String, type: Int) {
        invokeNativeWhitCheckSetup("nativeShowMask", layerId, type)
    }

    fun nativeTestAnimatedLayer(layerId: String) {
        invokeNativeWhitCheckSetup("nativeTestAnimatedLayer", layerId)
    }

    fun nativeGenerateMaskData(imageSize: android.util.Size): ByteArray? {
        return invokeNativeWhitCheckSetup("nativeGenerateMaskData", imageSize) as? ByteArray?: null
    }

    fun nativeGenerateImageMaskData(layerId: String, width: Int, height: Int): ByteArray? {
        return invokeNativeWhitCheckSetup("nativeGenerateImageMaskData", layerId, width, height) as? ByteArray?: null
    }

    fun nativeSetSkinSegmentModelPath(path: String) {
        invokeNative("nativeSetSkinSegmentModelPath", path)
    }
    fun nativeProcessSkinSegment(layerId:String) {
        invokeNative("nativeProcessSkinSegment", layerId)
    }

    fun nativeGenerateImage(layerId: String): HashMap<String, Any> {
        return invokeNativeWhitCheckSetup("nativeGenerateImage", layerId) as HashMap<String, Any>
    }

    fun nativeGenerateImageTypeMaskData(layerId: String, width: Int, height: Int, maskType: Int): ByteArray? {
        return invokeNativeWhitCheckSetup("nativeGenerateImageTypeMaskData", layerId, width, height, maskType) as? ByteArray?: null
    }

    fun nativeOnOrient(type: Int) {
        invokeNativeWhitCheckSetup("nativeOnOrient", type)
    }

    fun nativeResetImageLayer() {
        invokeNativeWhitCheckSetup("nativeResetImageLayer")
    }

    fun nativeSetImageLayerFrame(layerId: String, frame: android.graphics.RectF) {
        invokeNativeWhitCheckSetup("nativeSetImageLayerFrame", layerId, frame)
    }

    /**
     * Resets orderIndex before releasing, matching the reset in setup.
     */
    fun nativeRelease() {
        orderIndex = 0
        invokeNativeWhitCheckSetup("nativeRelease")
    }
    fun nativeSetPreviewBrush(isShow: Boolean) {
        invokeNativeWhitCheckSetup("nativeSetPreviewBrush", isShow)
    }

    fun nativeSetBrushStyle(color: String, width: Float) {
        invokeNativeWhitCheckSetup("nativeSetBrushStyle", color, width)
    }

    fun nativeSetBackgroundColor(color: String) {
        invokeNative("nativeSetBackgroundColor", color)
    }

}
