/*
 * Shows the stored rows in a vertical RecyclerView and offers rate and share buttons. onCreate
 * registers the activity as its own myInterface listener and publishes itself in INST, so code
 * holding getActivityInstance() can call editItemRuntimeFunction, which goes through
 * editItemRuntime to editItemRuntimeInterface and on to the adapter's editItem. getListDataLearn
 * copies every database row into models, the list handed to the adapter, before attaching the
 * adapter.
 */
package com.talvelix.mkcompetition

import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog

import java.util.ArrayList

class MainActivity : AppCompatActivity(), myInterface {
    companion object {

        /**
         * Set in onCreate; reading it through getActivityInstance before any onCreate has run
         * throws UninitializedPropertyAccessException, and afterwards it holds the most recently
         * created instance.
         */
        lateinit var INST: MainActivity
        fun getActivityInstance(): MainActivity {
            return INST
        }
    }

    var editItemRuntime: myInterface? = null
    lateinit var adapter: RecyclerAdapterLearnLanguage
    var models: ArrayList<ModelLearnLanguage> = ArrayList()
    lateinit var myDataBaseHelper: DataBaseHelper
    fun loadToast(content: String) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    fun setEditItemRuntimeListener(listener: myInterface) {
        editItemRuntime = listener
    }

    fun editItemRuntimeFunction(stateGroup: Int, number: Int, nStars: Int, nAnswer: Int) {
        // Throws NullPointerException if no listener was set; onCreate sets it to this activity.
        editItemRuntime!!.editItemRuntimeInterface(stateGroup, number, nStars, nAnswer)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        setEditItemRuntimeListener(this)
        INST = this

        adapter = RecyclerAdapterLearnLanguage(models, this)
        myDataBaseHelper = DataBaseHelper(this)

        getListDataLearn()

        findViewById<LinearLayout>(R.id.RateApp).setOnClickListener {
            showDialogSRateApp()
        }
        findViewById<LinearLayout>(R.id.ShareApp).setOnClickListener {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"

                // The same string resource serves as the share text here and as the URI opened by
                // the rate dialog.
                val text = getString(R.string.id_google_play)
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    "اختبر معرفتك مع تطبيق المسابقة المهدوية"
                )
                putExtra(Intent.EXTRA_TEXT, text)
            }
            val shareIntent = Intent.createChooser(sendIntent, "Share via")
            startActivity(shareIntent)
        }

    }


    fun getListDataLearn() {
        this.adapter = RecyclerAdapterLearnLanguage(models, this)

        myDataBaseHelper = DataBaseHelper(this)

        var restoreData: Cursor = myDataBaseHelper.getAllData()
        // Cursor columns 0 to 4 map to number, state, nStars, nAnswerTrue and nHelp in the create
        // statement's order; models is not cleared first, so each call appends another copy of
        // every row.
        while (restoreData.moveToNext()) {
            models.add(
                ModelLearnLanguage(
                    restoreData.getInt(0),
                    restoreData.getInt(1),
                    restoreData.getInt(2),
                    restoreData.getInt(3),
                    restoreData.getInt(4)
                )
            )
        }
        restoreData.close()
        // The adapter is attached and given a vertical layout only after models is filled.
        this.adapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.my_recycler_view).adapter = this.adapter
        findViewById<RecyclerView>(R.id.my_recycler_view).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.my_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun editItemRuntimeInterface(stateGroup: Int, number: Int, nStars: Int, nAnswer: Int) {
        this.adapter.editItem(stateGroup, number, nStars, nAnswer)
    }

    fun showDialogSRateApp() {
        SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)
            .setCustomImage(R.drawable.starr)
            .setTitleText("تقييم 5 نجوم")
            .setContentText("نتمنى منكم دعم التطبيق بتقييمه 5 نجوم على متجر بلي ليزدهر بفضلكم")
            .setConfirmClickListener { sDialog ->
                val name: String = getString(R.string.id_google_play)
                // The confirm button parses that resource as a URI and opens it with ACTION_VIEW.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(name)
                    )
                )
            }
            .show()
    }
}
