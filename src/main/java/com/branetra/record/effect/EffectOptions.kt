package com.branetra.record.effect

import android.content.Context
import android.graphics.Color
import android.widget.ArrayAdapter
import android.widget.ListView

/** The list of an effect panel: one line per option, the chosen one checked; a tap calls onPick */
fun effectOptions(context: Context, options: List<String>, checked: Int, onPick: (Int) -> Unit): ListView =
    ListView(context).apply {
        setBackgroundColor(Color.WHITE)
        choiceMode = ListView.CHOICE_MODE_SINGLE
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, options)
        if (checked >= 0) setItemChecked(checked, true)
        setOnItemClickListener { _, _, position, _ -> onPick(position) }
    }
