/*
 * A fragment that only inflates fragment_plain, created by newInstance.
 */
package com.caltenex.wanji.fragment

import androidx.fragment.app.Fragment
import com.caltenex.wanji.R

class ToolsFragment : Fragment(R.layout.fragment_plain) {
    companion object {
        fun newInstance() = ToolsFragment()
    }
}
