/*
 * Fragment with no state or behavior of its own: it inflates the fragment_info layout without
 * attaching it to the container and returns it.
 */
package com.zenvidex.tweetdeleter.zenvidex.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zenvidex.tweetdeleter.zenvidex.R

class InfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_info, container, false)
        return rootView
    }
}
