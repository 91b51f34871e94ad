/*
 * Screen for editing the signed-in user's profile: avatar, nickname, signature, sex, education,
 * occupation and industry. On create it loads the picker option lists and the current profile from
 * the server and fills the views. It then tracks each field with a changed flag, set by text
 * watchers, the sex action sheet or the options picker. Picking an image uploads it at once and
 * keeps the returned URL, and while anything has changed the helper title becomes a submit action.
 * Submitting sends only the changed fields, updates the cached UserInfo and leaves with result
 * 201; network steps go through getProgressData and finish in updateView, both keyed by
 * requestType.
 */
package com.gartenix.moreschool.functions.set

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.moreschool.R
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.basics.PEntity
import com.gartenix.moreschool.entities.natives.PickView
import com.gartenix.moreschool.entities.natives.UserInfo
import com.gartenix.moreschool.entities.requests.RUserInfo
import com.gartenix.moreschool.entities.response.DataEntity
import com.gartenix.moreschool.entities.response.PUserEdit
import com.gartenix.moreschool.entities.response.PUserInfo
import com.gartenix.moreschool.entities.response.PUserThumb
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.permission.MPermission
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionDenied
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionGranted
import com.gartenix.moreschool.utils.permission.annotation.OnMPermissionNeverAskAgain
import com.gartenix.moreschool.utils.ui.UploadImageUtil
import com.gartenix.moreschool.widgets.bitmap.GlideLoadUtil
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.File
import java.util.ArrayList

/**
 * 用户设置.
 */
@ContentView(R.layout.activity_user_set)
class UserSetActivity : IWitheActivity(), View.OnClickListener {

    /**
     * Bound in initView; thumbRelative, sexTv and the three option TextViews get this activity as
     * click listener, while the two EditTexts are tracked by TextWatchers added in syncView.
     */
    lateinit var thumbRelative: RelativeLayout
    lateinit var thumbIv: ImageView
    lateinit var nickerEt: EditText
    lateinit var signatureEt: EditText
    lateinit var sexTv: TextView
    lateinit var educationTv: TextView
    lateinit var industryTv: TextView
    lateinit var professionTv: TextView
    lateinit var fusercenterUseridTv: TextView

    /**
     * Set only in updateView after an avatar upload succeeds, so uploadFileUrl is always assigned
     * whenever this is true; sumbitEditInfo reads the URL only under this flag.
     */
    var uploadFile = false
    lateinit var uploadFileUrl: String

    /**
     * Per-field dirty flags; nothing here clears them, and updateToolbarHelper treats any true
     * flag (or uploadFile) as unsaved changes that enable submit and the exit prompt.
     */
    var nickerChanged = false
    var signatureChanged = false
    var sexChanged = false
    var educationChanged = false
    var professionChanged = false
    var industryChanged = false

    /**
     * Non-null once getEditInfo succeeds; onClick opens the options picker only after that,
     * because the three lists below are filled from it.
     */
    var pUserEdit: PUserEdit? = null

    /**
     * Picker rows for each option type, appended in getEditInfo and handed to optionPickerView by
     * syncPickView.
     */
    var educationList = ArrayList<PickView>()
    var occupationList = ArrayList<PickView>()
    var industryList = ArrayList<PickView>()

    /**
     * Rebuilt by changeSex each time the sex sheet opens: defaultSex is the shown value (blank
     * becomes secrecy), destructSex is the current man or woman entry or null, and anotherSex
     * holds the remaining choices that sexPickListener indexes.
     */
    var defaultSex: String? = null
    var destructSex: String? = null
    lateinit var anotherSex: Array<String>

    /**
     * Created once in initOptionPicker; syncPickView swaps its list and title according to
     * selectType.
     */
    lateinit var optionPickerView: OptionsPickerView<PickView>

    /**
     * Which option list the shared picker serves; set in onClick before syncPickView and read
     * again when a row is confirmed.
     */
    var selectType: Int = EDUCATION

    /**
     * Set only after a successful submit, so that onBackPressed returns result 201 instead of
     * showing the unsaved-changes prompt.
     */
    var submit = false

    /**
     * Image chosen through uploadImageUtil. The pick listener in create assigns it before
     * switching to SPECIFY_1, so it is set before uploadHeadThumb dereferences it.
     */
    var imageFile: File? = null

    lateinit var uploadImageUtil: UploadImageUtil

    companion object {

        /**
         * Values for selectType; any value other than EDUCATION or OCCUPATION falls into the
         * industry branch of onOptionsSelectListener and syncPickView.
         */
        val EDUCATION = 0

        var OCCUPATION = 1
            private set

        var INDUSTRY = 2
    }


    /**
     * Dispatches on requestType. Each callback sets requestType back to its own type before
     * updateView, so a request sent meanwhile does not change the branch updateView takes.
     */
    override fun getProgressData() {
        super.getProgressData()
        if (requestType == NORMAL) {
            getEditInfo()
        } else if (requestType == SPECIFY_1) {
            uploadHeadThumb()
        } else if (requestType == SPECIFY_2) {
            sumbitEditInfo()
        }
    }

    /**
     * Builds an RUserInfo with only the fields whose flags are set, so unchanged fields stay out
     * of the request. A blank nickname stops with a toast, and a changed but emptied signature is
     * not sent. Sex is mapped back from the shown text: the man string gives 1, secrecy gives 0,
     * and anything else, including woman, gives 2. The cached profile must be loaded, since its id
     * is dereferenced.
     */
    private fun sumbitEditInfo() {
        if (TextUtils.isEmpty(nickerEt.text)) {
            toast(R.string.new_nicker_isnt_empty)
            return
        }
        val rUserInfo = RUserInfo()
        if (uploadFile) {
            rUserInfo.head_img = uploadFileUrl
        }
        if (nickerChanged) {
            rUserInfo.name = nickerEt.text.toString()
        }
        if (signatureChanged) {
            if (!TextUtils.isEmpty(signatureEt.text)) {
                rUserInfo.signature = signatureEt.text.toString()
            }
        }
        if (sexChanged) {
            val s = sexTv.text.toString()
            rUserInfo.gender = if (s == getString(R.string.secrecy)) 0 else if (s == getString(R.string.man)) 1 else 2
        }
        if (educationChanged) {
            rUserInfo.education = educationTv.text.toString()
        }
        if (industryChanged) {
            rUserInfo.industry_name = industryTv.text.toString()
        }
        if (professionChanged) {
            rUserInfo.occupation = professionTv.text.toString()
        }
        // On success the server message is toasted, and updateView with SPECIFY_2 writes the new
        // name and avatar into the cached profile and closes the screen.
        request.updateUserInfo(UserInfo.getInstance().pUserInfo!!.id, rUserInfo).enqueue(object : ResponseCallback<DataEntity<PEntity>>() {
            override fun onSuc(t: DataEntity<PEntity>) {
                if (t.data == null) return
                toast(t.msg!!)
                requestType = SPECIFY_2
                updateView()
            }
        })
    }

    /**
     * Reloads the profile, replaces the cached UserInfo copy and only then fills the views through
     * syncView; a null data field returns before syncView.
     */
    private fun getUseInfo() {
        request.userInfo().enqueue(object : ResponseCallback<DataEntity<PUserInfo>>() {
            override fun onSuc(t: DataEntity<PUserInfo>) {
                if (t.data == null) return
                UserInfo.getInstance().pUserInfo = t.data
                syncView()
            }

        })
    }


    /**
     * 获取编辑信息.
     */
    private fun getEditInfo() {
        // Wraps each non-null name list from the server into PickView rows; a null list leaves its
        // picker empty. updateView with NORMAL does no view work, so the only effect is that the
        // pickers become usable.
        request.userEditInfo.enqueue(object : ResponseCallback<DataEntity<PUserEdit>>() {
            override fun onSuc(t: DataEntity<PUserEdit>) {
                if (t.data == null) return
                pUserEdit = t.data
                pUserEdit!!.apply {
                    if (education != null)  for (name in education!!) {
                        educationList.add(PickView(name))
                    }
                    if (occupation != null)  for (name in occupation!!) {
                        occupationList.add(PickView(name))
                    }
                    if (industry_name != null)  for (name in industry_name!!) {
                        industryList.add(PickView(name))
                    }
                }
                requestType = NORMAL
                updateView()
            }

        })
    }

    /**
     * Sends imageFile as a multipart part named file with a PNG type and a name of headthumb plus
     * the current millis plus .png. The returned file_url is kept, and updateView with SPECIFY_1
     * shows it; the profile itself changes only on submit.
     */
    private fun uploadHeadThumb() {
        val body = RequestBody.create("image/png".toMediaTypeOrNull(), imageFile!!)
        val part = MultipartBody.Part.createFormData("file", "headthumb" + System.currentTimeMillis() + ".png", body)
        request.changeUserHeadThumb(part).enqueue(object : ResponseCallback<DataEntity<PUserThumb>>() {
            override fun onSuc(t: DataEntity<PUserThumb>) {
                if (t.data == null) return
                uploadFileUrl = t.data!!.file_url!!
                requestType = SPECIFY_1
                updateView()
            }
        })
    }


    /**
     * Finishes whichever request just succeeded. SPECIFY_1 sets uploadFile before
     * updateToolbarHelper so the submit action appears. SPECIFY_2 copies the name and uploaded
     * avatar into the cached profile, then sets submit before onBackPressed so that method returns
     * 201 instead of prompting.
     */
    override fun updateView() {
        super.updateView()
        if (requestType == NORMAL) {

        } else if (requestType == SPECIFY_1) { //头像上传成功
            uploadFile = true
            GlideLoadUtil.getInstance().displayCenterCornerImage(this@UserSetActivity, uploadFileUrl, thumbIv, R.drawable.study_default_img, 27f)
            updateToolbarHelper()
        } else if (requestType == SPECIFY_2) { //提交成功
            var userInfo = UserInfo.getInstance().pUserInfo
            if (userInfo != null) {
                userInfo.name = nickerEt.text.toString()
                if (uploadFile)
                    userInfo.head_img = uploadFileUrl
            }
            submit = true
            onBackPressed()
        }

    }

    /**
     * Copies the cached profile into the views, showing empty text for blank fields and mapping
     * gender 1 to man, 2 to woman and any other value to secrecy. The TextWatchers are attached
     * after the setText calls, so filling the fields does not mark them changed; only later edits
     * set nickerChanged or signatureChanged.
     */
    private fun syncView() {
        val pUserInfo = UserInfo.getInstance().pUserInfo
        if (pUserInfo != null) {
            GlideLoadUtil.getInstance().displayCenterCornerImage(this@UserSetActivity, pUserInfo.head_img, thumbIv, R.drawable.study_default_img, 27f)
            nickerEt.setText(if (TextUtils.isEmpty(pUserInfo.name)) "" else pUserInfo.name)
            if (fusercenterUseridTv!=null) { //系统号
                // The numeric id is turned into text by concatenating it with an empty string.
                fusercenterUseridTv.text = "" + pUserInfo.id
            }
            signatureEt.setText(if (TextUtils.isEmpty(pUserInfo.signature)) "" else pUserInfo.signature)
            educationTv.setText(if (TextUtils.isEmpty(pUserInfo.education)) "" else pUserInfo.education)
            industryTv.setText(if (TextUtils.isEmpty(pUserInfo.industry_name)) "" else pUserInfo.industry_name)
            professionTv.setText(if (TextUtils.isEmpty(pUserInfo.occupation)) "" else pUserInfo.occupation)
            sexTv.setText(if (pUserInfo.gender == 1) getString(R.string.man) else if (pUserInfo.gender == 2) getString(R.string.woman) else getString(R.string.secrecy))
        }
        nickerEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                nickerChanged = true
                updateToolbarHelper()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

        signatureEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                signatureChanged = true
                updateToolbarHelper()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })

    }

    /**
     * Order matters here. requestType becomes NORMAL before getProgressData, so the first request
     * loads the picker options. The pick listener stores the file and sets SPECIFY_1 before
     * getProgressData, so the upload branch runs; it is installed before onRestoreInstanceState.
     * The picker is built before getUseInfo, which fills the views and attaches the watchers.
     */
    override fun create(savedInstanceState: Bundle?) {

        setTitle(R.string.info_set)

        requestType = NORMAL

        getProgressData()
        imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

        uploadImageUtil = UploadImageUtil(this, thumbIv, R.drawable.ic_user_default_avatar)
        uploadImageUtil.setPickPictureSuccessListener(object : UploadImageUtil.PickPictureSuccessListener {
            override fun onSuccess(f: File) {
                imageFile = f
                requestType = SPECIFY_1
                getProgressData()
            }
        })
        uploadImageUtil.onRestoreInstanceState(savedInstanceState)
        initOptionPicker()
        getUseInfo()
    }

    /**
     * Reports unsaved changes: it returns true and shows the submit helper title when the avatar
     * was uploaded or any field flag is set, and otherwise hides helperTv and returns false.
     * onBackPressed and setOnHelperClick rely on the return value.
     */
    private fun updateToolbarHelper(): Boolean {
        if (uploadFile || nickerChanged || signatureChanged || sexChanged || educationChanged || industryChanged || professionChanged) {
            setHelperTitle(R.string.submit)
            return true
        }
        var textView = helperTv
        if (textView != null) {
            textView.visibility = View.GONE
        }

        return false
    }

    /**
     * Maps the tapped action-sheet position back to a sex string, ignoring cancel. When the
     * current value is blank or secrecy, positions index anotherSex directly. Otherwise position 0
     * is taken as the current value and later positions are shifted by one. Example: with current
     * man, anotherSex is woman and secrecy, so position 1 gives anotherSex[0], woman. Any pick,
     * even the unchanged value, sets sexChanged.
     */
    private val sexPickListener = object : OnItemClickListener {
        override fun onItemClick(o: Any?, position: Int) {
            if (position != AlertView.CANCELPOSITION) {
                try {
                    val sex = if (TextUtils.isEmpty(defaultSex) || defaultSex == getString(R.string.secrecy)) {
                        anotherSex[position]
                    } else {
                        if (defaultSex == getString(R.string.man)) { //男
                            if (position == 0) getString(R.string.man) else anotherSex[position - 1]

                        } else { //女
                            if (position == 0) getString(R.string.woman) else anotherSex[position - 1]
                        }
                    }
                    sexChanged = true
                    sexTv.setText(sex)
                    updateToolbarHelper()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Runs when a row is confirmed. options1 indexes the list chosen by selectType, which is the
     * list syncPickView gave the picker, so the indices line up; the picked text is shown and that
     * field's flag is set.
     */
    private val onOptionsSelectListener = OnOptionsSelectListener { options1, option2, options3, v ->
        var name: String? = ""
        if (selectType == EDUCATION) {
            val pickView = educationList[options1]
            name = pickView.pickerViewText
            educationTv.setText(name)
            educationChanged = true
        } else if (selectType == OCCUPATION) {
            val pickView = occupationList[options1]
            name = pickView.pickerViewText
            professionTv.setText(name)
            professionChanged = true
        } else {
            val pickView = industryList[options1]
            name = pickView.pickerViewText
            industryTv.setText(name)
            industryChanged = true
        }
        updateToolbarHelper()
    }

    /**
     * Confirming the unsaved-changes alert calls the superclass onBackPressed directly, bypassing
     * this class's override so the alert is not shown again.
     */
    private val exitListener = object : OnItemClickListener {
        override fun onItemClick(o: Any?, position: Int) {
            if (position != AlertView.CANCELPOSITION) {
                try {
                    super@UserSetActivity.onBackPressed()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Prepares the sex sheet from the current text. Man or woman becomes the destructive item and
     * the other two are listed; blank or secrecy lists all three with no destructive item.
     * Example: current woman gives destructSex woman and the choices man and secrecy.
     */
    private fun changeSex() {
        defaultSex = sexTv.text.toString()
        if (TextUtils.isEmpty(defaultSex)) {
            defaultSex = getString(R.string.secrecy)
            destructSex = null
            anotherSex = arrayOf(getString(R.string.man), getString(R.string.woman), getString(R.string.secrecy))
        } else {
            if (defaultSex == getString(R.string.man)) {
                destructSex = getString(R.string.man)
                anotherSex = arrayOf(getString(R.string.woman), getString(R.string.secrecy))
            } else if (defaultSex == getString(R.string.woman)) {
                destructSex = getString(R.string.woman)
                anotherSex = arrayOf(getString(R.string.man), getString(R.string.secrecy))
            } else {
                defaultSex = getString(R.string.secrecy)
                destructSex = null
                anotherSex = arrayOf(getString(R.string.man), getString(R.string.woman), getString(R.string.secrecy))
            }
        }
        val builder = AlertView.Builder().setContext(this)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle(getString(R.string.pick_sex))
                .setCancelText(getString(R.string.cancel))
        builder.setOthers(anotherSex)
                .setOnItemClickListener(sexPickListener)
        if (!TextUtils.isEmpty(destructSex)) {
            builder.setDestructive(destructSex)
        }
        val dirAlertView = builder.build()
        dirAlertView.setCancelable(true).show()


    }

    /**
     * Builds the shared options picker once around onOptionsSelectListener; rows and title are set
     * per use in syncPickView.
     */
    private fun initOptionPicker() {
        this.optionPickerView = OptionsPickerBuilder(this, this.onOptionsSelectListener)
                .setContentTextSize(18).setDividerColor(resources.getColor(R.color.yellow_F9CB5C)).setSelectOptions(0)
                .setBgColor(resources.getColor(R.color.white)).setTitleBgColor(resources.getColor(R.color.white))
                .setTitleSize(18).setTitleColor(resources.getColor(R.color.gray_515151))
                .setCancelColor(resources.getColor(R.color.gray_888888))
                .setSubmitColor(resources.getColor(R.color.yellow_F9CB5C))
                .setTextColorCenter(resources.getColor(R.color.yellow_F9CB5C)).isRestoreItem(true)
                .isCenterLabel(false).setBackgroundId(0).build<PickView>()
    }

    /**
     * Loads the picker for selectType and preselects the row whose name equals the shown text. If
     * several rows match, the last wins; with blank or unmatched text, row 0 is used. Example: the
     * shown text equals industryList[3].name, so the industry picker opens on row 3.
     */
    private fun syncPickView() {
        var value: CharSequence? = null
        var title = 0
        var list = educationList
        if (selectType == EDUCATION) {
            value = educationTv.text
            title = R.string.select_education
            list = educationList
        } else if (selectType == OCCUPATION) {
            value = professionTv.text
            title = R.string.select_profession
            list = occupationList
        } else {
            value = industryTv.text
            title = R.string.select_industry
            list = industryList
        }
        var defaultPicker = 0
        if (!TextUtils.isEmpty(value)) {
            for ((index, pickView) in list.withIndex()) {
                if (value == pickView.name) {
                    defaultPicker = index
                }
            }
        }
        optionPickerView.setTitleText(getString(title))
        optionPickerView.setPicker(list)
        optionPickerView.setSelectOptions(defaultPicker)
        optionPickerView.show()
    }

    /**
     * With no pending changes the screen closes directly. After a successful submit the flags are
     * still set, so this branch sets result 201 and falls through to close. Otherwise an alert
     * asks before discarding, and closing then goes through exitListener.
     */
    override fun onBackPressed() {
        if (updateToolbarHelper()) {
            if (submit) {
                setResult(201)
            } else {
                AlertView.Builder().setContext(this)
                        .setStyle(AlertView.Style.Alert)
                        .setTitle(getString(R.string.attention))
                        .setMessage(getString(R.string.hint_exit_unsave))
                        .setCancelText(getString(R.string.cancel))
                        .setOthers(arrayOf(getString(R.string.confirme)))
                        .setOnItemClickListener(exitListener)
                        .build()
                        .setCancelable(true)
                        .show()
                return
            }
        }
        super.onBackPressed()
    }


    /**
     * Submits only when updateToolbarHelper reports changes; SPECIFY_2 routes getProgressData to
     * sumbitEditInfo.
     */
    override fun setOnHelperClick() {
        if (updateToolbarHelper()) {
            requestType = SPECIFY_2
            getProgressData()
        }

    }

    var imm: InputMethodManager? = null

    /**
     * Hides the keyboard before any action. The three option views set selectType even before the
     * options load, but the picker opens only once pUserEdit is present.
     */
    override fun onClick(v: View?) {
        imm?.hideSoftInputFromWindow(nickerEt.windowToken, 0) //强制隐藏键盘
        when (v!!.id) {
            R.id.userset_thumb_relative ->
                requestBasicPermission()

            R.id.userset_sex_tv ->
                changeSex()

            R.id.userset_education_tv, R.id.userset_profession_tv, R.id.userset_industry_tv -> {
                if (v.id == R.id.userset_education_tv) {
                    selectType = EDUCATION
                } else if (v.id == R.id.userset_profession_tv) {
                    selectType = OCCUPATION
                } else {
                    selectType = INDUSTRY
                }
                if (pUserEdit == null) return
                syncPickView()
            }
        }
    }

    /**
     * Storage and camera permissions requested before the avatar source dialog.
     */
    private val BASIC_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Request code 206 matches the code in the annotations on the two handlers below, which is how
     * MPermission routes the outcome to them.
     */
    private fun requestBasicPermission() {
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS)
        MPermission.with(this)
                .setRequestCode(206)
                .permissions(* BASIC_PERMISSIONS)
                .request()
    }


    /**
     * Handler for a grant under code 206; opens the image source dialog of uploadImageUtil and
     * prints, rather than throws, any exception.
     */
    @OnMPermissionGranted(206)
    fun onBasicPermissionSuccess() {
        try {
            changeHeadThumb()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS)
    }

    /**
     * Handler for both a denial and a never-ask-again result under code 206; it only toasts, so
     * the avatar dialog stays closed.
     */
    @OnMPermissionDenied(206)
    @OnMPermissionNeverAskAgain(206)
    fun onBasicPermissionFailed() {
        try {
            toast(R.string.permission_failed)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }


    /**
     * Forwards the platform result to MPermission, which invokes the annotated handlers above.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults)

    }

    private fun changeHeadThumb() {
        uploadImageUtil.showDialog()
    }
    /**
     * Results from the gallery or camera go to uploadImageUtil, which reports a picked file
     * through the listener set in create.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        uploadImageUtil.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Lets uploadImageUtil store its own state, which is read back in create through
     * onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        uploadImageUtil.onSaveInstanceState(outState)
    }

    /**
     * Binds the views and registers this activity as click listener on the avatar row, sex and the
     * three option fields; onClick dispatches these by view id.
     */
    override fun initView() {
        thumbRelative = findViewById(R.id.userset_thumb_relative)
        thumbIv = findViewById(R.id.userset_thumb_iv)
        nickerEt = findViewById(R.id.userset_nicker_et)
        signatureEt = findViewById(R.id.userset_signature_et)
        sexTv = findViewById(R.id.userset_sex_tv)
        educationTv = findViewById(R.id.userset_education_tv)
        industryTv = findViewById(R.id.userset_industry_tv)
        professionTv = findViewById(R.id.userset_profession_tv)
        fusercenterUseridTv = findViewById(R.id.fusercenter_userid_tv)

        thumbRelative.setOnClickListener(this)
        sexTv.setOnClickListener(this)
        educationTv.setOnClickListener(this)
        industryTv.setOnClickListener(this)
        professionTv.setOnClickListener(this)
    }

}
