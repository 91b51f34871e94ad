/*
 * Lists course links and downloads the one the user taps, as a video into a fixed folder. A tap
 * stores the chosen link and its row index, then asks for external-storage write permission under
 * request code 206. MPermission routes the result to the annotated callbacks. On a grant,
 * getProgressData starts a FileDownloader task and records its id in a CacheFile row through
 * CacheFileHelper. initListView must run first, because it creates the header views, helper and
 * adapter that the later steps use.
 */
package com.gartenix.moreschool.functions.course

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.CourseDownloadAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IListActivity
import com.gartenix.moreschool.db.CacheFileHelper
import com.gartenix.moreschool.entities.basics.ROEntity
import com.gartenix.moreschool.entities.natives.CacheFile
import com.gartenix.moreschool.entities.requests.RCourseLink
import com.gartenix.moreschool.entities.response.PCourseLink
import com.gartenix.moreschool.utils.constant.AppConfig
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.norvetia.widgets.decoration.DecorationPortrait

import java.io.File

@ContentView(R.layout.v_toolbar_list)
class CourseDownloadListActivity : IListActivity(), View.OnClickListener {

    lateinit var adapter: CourseDownloadAdapter
    lateinit var lcoursedownloadAlloverTv: TextView
    lateinit var lcoursedownloadGoseeRelative: RelativeLayout
    lateinit var cacheFileHelper: CacheFileHelper
    lateinit var lcoursedownloadNumberTv: TextView
    /**
     * Set by the item click before the permission request; getProgressData asserts it with !!, so
     * a download can only start after a row was tapped.
     */
    var pCourseLink: PCourseLink? = null
    /**
     * Row index shared by the click handler and updateView; it indexes both list and adapter.data,
     * so both must hold that row.
     */
    var positionSelected: Int = 0
    var list = ArrayList<PCourseLink>()

    private val BASIC_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * The base list class reads this list, which is separate from adapter.data.
     */
    override fun syncData(): MutableList<*> {
        return list
    }

    /**
     * Creates and starts the download for pCourseLink, then stores a CacheFile row keyed by the
     * task id, with the title and a false flag.
     */
    override fun getProgressData() {
        super.getProgressData()
        val tasks = createDownloadTask(pCourseLink!!)
        // start() returns the downloader's task id, which the cache row is stored under.
        downloadTaskId = tasks.start()
        pCourseLink?.let {
            cacheFileHelper.insertData(CacheFile(downloadTaskId.toLong(), it.title, false, 0, "测试"))
        }
    }

    /**
     * 生成一个下载任务
     *
     * @return 下载任务
     */
    private fun createDownloadTask(pCourseLink: PCourseLink): BaseDownloadTask {

        // Every course goes into the same folder under VIDEO_DIR, named by the fixed literal, so
        // only the title tells the files apart.
        val string = AppConfig.VIDEO_DIR + "测试" + "/"
        val file = File(string)
        if (file.exists()) {
        } else {
            // mkdir creates a single level, so the grandparent and then the parent are created
            // before the target folder itself.
            if (!file.parentFile.parentFile.exists()) {
                file.parentFile.parentFile.mkdir()
            }
            if (!file.parentFile.exists()) {
                file.parentFile.mkdir()
            }
            //创建文件夹
            file.mkdir()
        }

        // The file is named title + ".mp4"; the false flag tells FileDownloader that the path is a
        // file, not a directory, and progress is reported 300 times.
        val task = FileDownloader.getImpl().create(pCourseLink.play_path)
                .setPath(string + pCourseLink.title + ".mp4", false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
        return task
    }

    override fun updateView() {
        super.updateView()
        // Parses the badge text as an Int, so text that is not a number throws. For example, "2"
        // becomes 3 and the badge is shown.
        var i = lcoursedownloadNumberTv.text.toString().toInt()
        i++
        if (i != 0) {
            lcoursedownloadNumberTv.text = "" + i
            lcoursedownloadNumberTv.visibility = View.VISIBLE
        }
        //更新选中的item。
        list[positionSelected].status = true
        (adapter.data[positionSelected]).status = true
        adapter.notifyItemChanged(positionSelected)
    }

    override fun requestData() {
        val entity = ROEntity<Any>()
        entity.param = RCourseLink()
        entity.`class` = "Course"
        (entity.param!! as RCourseLink).action = "audioPath"
        (entity.param!! as RCourseLink).course_id = 7
        (entity.param!! as RCourseLink).classify = "2"
    }

    /**
     * 动态申请权限
     */
    private fun requestBasicPermission() {
        // Logs the permission state before the request; 206 must match the code in the annotations
        // below.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this)
                .setRequestCode(206)
                .permissions(*BASIC_PERMISSIONS)
                .request()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // MPermission calls the method annotated for this request code and outcome.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    /**
     * 申请权限成功回调
     */
    @OnMPermissionGranted(206)
    fun onBasicPermissionSuccess() {
        // Any exception from starting the download, such as a null pCourseLink, is printed instead
        // of crashing the callback.
        try {
            getProgressData()

        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * 申请权限失败回调
     */
    @OnMPermissionDenied(206)
    @OnMPermissionNeverAskAgain(206)
    fun onBasicPermissionFailed() {
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }


    override fun onClick(v: View?) {
        // Only the header's go-see area navigates; clicks on the all-over text match no branch and
        // do nothing.
        when (v!!.id) {
            R.id.lcoursedownload_gosee_relative -> startActivity(CoursePackageListActivity::class.java)
        }
    }

    override fun initListView() {
        setTitle(R.string.course_link)
        // The header has to exist before anything touches the badge views, and the helper has to
        // exist before the first click.
        inflaterView()
        cacheFileHelper = CacheFileHelper()
        listRv.addItemDecoration(DecorationPortrait(this.resources.getDimensionPixelSize(R.dimen.space_1)))
        adapter = CourseDownloadAdapter(R.layout.i_course_download_list)
        listRv.adapter = adapter
        adapter.setOnItemClickListener { parent, view, position ->
            pCourseLink = list[position]
            positionSelected = position
            requestBasicPermission()
        }
    }

    fun inflaterView() {
        // With a null root, LayoutInflater ignores attachToRoot and returns the unattached header.
        val view = layoutInflater.inflate(R.layout.l_course_download, null, true)

        val lparams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.resources.getDimensionPixelSize(R.dimen.space_60))


        // Assumes the decor view's first child is a LinearLayout, or the cast throws. The header
        // is appended to it with the space_60 height.
        val rootlayout = (window.decorView as ViewGroup).getChildAt(0) as LinearLayout
        rootlayout.addView(view, lparams)

        lcoursedownloadAlloverTv = view.findViewById(R.id.lcoursedownload_allover_tv)
        lcoursedownloadGoseeRelative = view.findViewById(R.id.lcoursedownload_gosee_relative)
        lcoursedownloadNumberTv = view.findViewById(R.id.lcoursedownload_number_tv)
        lcoursedownloadAlloverTv.setOnClickListener(this)
        lcoursedownloadGoseeRelative.setOnClickListener(this)
    }

    /**
     * Holds the id of the most recently started task; each new download overwrites it.
     */
    var downloadTaskId: Int = 0

}
