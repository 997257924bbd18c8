/*
 * Binds each Model to one row of the list. It puts the icon resource, the title and the installed
 * label into three views that it finds by id in the row layout passed to the constructor.
 */
package valvadex.ai_davide_malu86.legge_ohm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

/**
 * Draws each Model of the other-apps list into the given row layout.
 */
class MyListAdapter(private val mCtx: Context, private val resource: Int, private val items: List<Model>) :
    ArrayAdapter<Model>(mCtx, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when the list passes one, so the layout is inflated only for
        // new rows. Passing false leaves attaching the row to the list itself.
        val view = convertView ?: LayoutInflater.from(mCtx).inflate(resource, parent, false)
        val item = items[position]

        view.findViewById<ImageView>(R.id.iV_app).setImageResource(item.img)
        view.findViewById<TextView>(R.id.tV_appName).text = item.title
        view.findViewById<TextView>(R.id.tV_appInstalled).text = item.installed
        return view
    }
}
