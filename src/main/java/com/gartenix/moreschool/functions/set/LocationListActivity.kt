/*
 * Shows a selectable list of locations grouped under letter headers, with a side bar for jumping
 * between groups, and returns the chosen location's code to the caller. The data comes from the
 * nationCode request; if that fails, or the response cannot be converted, the list is parsed from
 * the bundled nation.json text instead. Either way, a LocationVariety is flattened into datas, and
 * datas then feeds the adapter, the sticky headers and the letter index. Because initView fills
 * the view fields, they must be set before initSelectedView runs.
 */
package com.gartenix.moreschool.functions.set

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartenix.moreschool.R
import com.gartenix.moreschool.adapters.LocationListWithHeadersAdapter
import com.gartenix.moreschool.annotation.ContentView
import com.gartenix.moreschool.basics.IWitheActivity
import com.gartenix.moreschool.entities.natives.Location
import com.gartenix.moreschool.entities.natives.LocationVariety
import com.gartenix.moreschool.entities.response.ListEntityArray
import com.gartenix.moreschool.entities.response.NationList
import com.gartenix.moreschool.network.convert.ResponseCallback
import com.gartenix.moreschool.utils.Utils
import com.gartenix.moreschool.utils.data.DataUtil
import com.bigkoo.quicksidebar.QuickSideBarTipsView
import com.bigkoo.quicksidebar.QuickSideBarView
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener
import com.google.gson.Gson
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import retrofit2.Call
import java.lang.reflect.Field

@ContentView(R.layout.activity_location_list)
class LocationListActivity :IWitheActivity(), OnQuickSideBarTouchListener{
    lateinit var locationSbv: QuickSideBarView
    lateinit var locationSbtv: QuickSideBarTipsView
    lateinit var rv: RecyclerView

    /**
     * Maps each group label to the position of its first entry in datas, which is the scroll
     * target for the side bar.
     */
    val letters = HashMap<String, Int>()
    /**
     * Holds the flat, ordered rows shown by the adapter; click positions index straight into it.
     */
    val datas = ArrayList<Location>()

    override fun create(savedInstanceState: Bundle?) {
        setTitle(R.string.select_location_code)
        getLocation()
    }

    /**
     * Starts the request asynchronously, so the list is built only once a callback runs.
     */
    fun getLocation() {
        showProgress()
        request.nationCode
                .enqueue(object : ResponseCallback<ListEntityArray<NationList>>() {
                    override fun onSuc(body: ListEntityArray<NationList>) {
                        dismissProgress()
                        if (body.data == null) return
                        parseData(convertData(body.data ?: return))
                    }

                    override fun onFail(body: ListEntityArray<NationList>) {
                        super.onFail(body)
                        // A failed response falls back to the bundled data rather than leaving the
                        // list empty.
                        parseData(null)
                    }

                    override fun onFailure(call: Call<ListEntityArray<NationList>>, t: Throwable) {
                        super.onFailure(call, t)
                        parseData(null)
                    }
                })
    }

    /**
     * A null argument means "use nation.json", parsed by Gson into the same LocationVariety shape
     * as convertData's result.
     */
    private fun parseData(locationVariety: LocationVariety?) {
        if (locationVariety == null) {
            val originalFundData = DataUtil.getOriginalFundData("nation.json", this)
            val o = Gson().fromJson<LocationVariety>(originalFundData, LocationVariety::class.java)
            handlerData(o)
        } else {
            handlerData(locationVariety)
        }
        initSelectedView()
    }

    // Flattens the per-letter lists into datas, with the "host" list first
    fun handlerData(obj: Any) {
        // Reads the declared fields reflectively, so each list field of the object becomes one
        // group, in the order reflection reports them.
        val declaredFields = obj.javaClass.getDeclaredFields()
        val list = ArrayList<Field>()
        for (field in declaredFields) {
            list.add(field)
        }
        var index = 0
        // If no field is named "host", index stays 0 and the move below leaves the order
        // unchanged.
        for (i in list.indices) {
            if (list[i].name.equals("host")) {
                index = i
                break
            }
        }
        list.add(0, list.removeAt(index))
        for (field in list) {
            val filedName = field.name
            try {
                val accessible = field.isAccessible
                if (!accessible) field.isAccessible = true
                // A field that is null or not a list throws here and is skipped by the catch, so
                // that group simply does not appear.
                val data = field.get(obj) as ArrayList<Location>
                for (i in data.indices) {
                    val number = data[i]
                    // The host group's header label comes from a string resource; every other
                    // group is labelled with its raw field name, such as "a".
                    if (field.name.equals("host")) {
                        number.belong = getString(R.string.home_location_host)
                    } else {
                        number.belong = field.name
                    }
                    datas.add(number)
                    // Marks the last entry of each group, so a group of three sets isEnd only on
                    // its third entry.
                    if (i == data.size - 1) {
                        number.isEnd = true
                    }
                }
                // Restores the field's original accessibility once its values are read.
                if (!accessible) field.isAccessible = false
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Must run after handlerData, because it reads belong from every row and puts the whole of
     * datas into the adapter.
     */
    private fun initSelectedView() {
        locationSbv.setOnQuickSideBarTouchListener(this)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.layoutManager = manager
        val adapter = LocationListWithHeadersAdapter(this)
        val list = ArrayList<String>()
        // Only the first row of each label is recorded. For example, if host has 3 rows and a has
        // 2, then letters maps host to 0 and "a" to 3.
        for (i in datas.indices) {
            val number = datas[i]
            val belong = number.belong!!
            if (!letters.containsKey(belong)) {
                letters[belong] = i
                list.add(belong)
            }
        }
        // The side bar shows exactly the labels found in datas, so a touched letter always matches
        // a key in letters.
        locationSbv.setLetters(list)
        adapter.addAll(datas)
        rv.setAdapter(adapter)
        val decoration = StickyRecyclerHeadersDecoration(adapter)
        rv.addItemDecoration(decoration)
        // Forces the header decoration to recompute its cached headers for the newly set data.
        decoration.invalidateHeaders()

        adapter.setOnRecyclerViewItemClickListener { v, position ->
            val intent = Intent()
            val location = datas[position]
            intent.putExtra("type", location.code)
            // Hands back the tapped row's code under the "type" extra with result code 205, then
            // closes the screen.
            setResult(205, intent)
            finish()
        }
    }

    override fun onLetterTouching(touching: Boolean) {   //true：触摸 false：抬起
        locationSbtv.setVisibility(if (touching) View.VISIBLE else View.INVISIBLE)
    }

    /**
     * The tip view follows the finger, and the list jumps so that the first row of that group is
     * visible.
     */
    override fun onLetterChanged(letter: String, position: Int, y: Float) {
        locationSbtv.setText(letter, position, y)
        if(letters.containsKey(letter)){
            rv.scrollToPosition(letters[letter] ?: return)
        }
    }

    /**
     * Binds the list, the side bar and its tip view; these lateinit fields fail if they are read
     * before this runs.
     */
    override fun initView() {
        rv = findViewById(R.id.locationlist_rv) as RecyclerView
        locationSbv = findViewById(R.id.quickSideBarView) as QuickSideBarView
        locationSbtv = findViewById(R.id.quickSideBarTipsView) as QuickSideBarTipsView
    }

    /**
     * Returns null when Utils.notNullWithListSize rejects the list, which makes parseData use the
     * bundled data.
     */
    fun convertData(nations: ArrayList<NationList>): LocationVariety? {
        if (Utils.notNullWithListSize(nations)) {
            val variety = LocationVariety()
            val size = nations.size
            for (i in 0..size - 1) {
                val nationList = nations[i]
                val nationList1 = nationList.nations
                // Each title is routed to its matching field, and the popular-countries title goes
                // to host. A title with no branch is dropped, and a repeated title overwrites the
                // earlier list.
                when (nationList.title) {
                    "热门国家" -> variety.host = nationList1
                    "A" -> variety.a = nationList1
                    "B" -> variety.b = nationList1
                    "C" -> variety.c = nationList1
                    "D" -> variety.d = nationList1
                    "E" -> variety.e = nationList1
                    "F" -> variety.f = nationList1
                    "G" -> variety.g = nationList1
                    "H" -> variety.h = nationList1
                    "I" -> variety.i = nationList1
                    "J" -> variety.j = nationList1
                    "K" -> variety.k = nationList1
                    "L" -> variety.l = nationList1
                    "M" -> variety.m = nationList1
                    "N" -> variety.n = nationList1
                    "O" -> variety.o = nationList1
                    "P" -> variety.p = nationList1
                    "Q" -> variety.q = nationList1
                    "R" -> variety.r = nationList1
                    "S" -> variety.s = nationList1
                    "T" -> variety.t = nationList1
                    "U" -> variety.u = nationList1
                    "V" -> variety.v = nationList1
                    "W" -> variety.w = nationList1
                    "X" -> variety.x = nationList1
                    "Y" -> variety.y = nationList1
                    "Z" -> variety.z = nationList1
                }
            }
            return variety
        }
        return null
    }
}
