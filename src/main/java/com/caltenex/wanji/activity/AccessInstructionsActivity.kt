/*
 * Shows a screen with a title and an instruction text. Callers pass string resource ids to open,
 * which resolves them to text and sends them as the "title" and "intro" extras that onCreate reads
 * back.
 */
package com.caltenex.wanji.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.caltenex.wanji.R

class AccessInstructionsActivity : AppCompatActivity() {


    companion object {
        fun open(context: Context, titleId: Int, introId: Int) {
            val intent = Intent(context, AccessInstructionsActivity::class.java)
            intent.putExtra("title", context.getString(titleId))
            intent.putExtra("intro", context.getString(introId))
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_access_instructions)
        // A missing extra becomes an empty string, so the view is cleared rather than left showing
        // the layout's own text.
        findViewById<TextView>(R.id.permissionsTitle)?.text = intent.getStringExtra("title") ?: ""
        findViewById<TextView>(R.id.permissionsInstructions)?.text = intent.getStringExtra("intro")
                ?: ""
    }
}
