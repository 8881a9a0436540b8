/*
 * Lists the servers found by discovery as two-line rows and reports a tapped server through
 * onSelect. Each row shows a fixed title and the server's baseUrl. A holder attaches its click
 * listener once, when it is built, and looks up the current item by adapter position when tapped.
 * This keeps the listener valid after list updates move rows.
 */
package com.example.restaurantorder.ui.setup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TextPairBinding;

import com.example.restaurantorder.R;

import net.discovery.DiscoveredServer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import androidx.viewbinding.ViewBindings;

public final class ServerListAdapter extends ListAdapter<DiscoveredServer, ServerListAdapter.VH> {
    /**
     * One stateless callback shared by every adapter instance.
     */
    private static final DiffUtil.ItemCallback<DiscoveredServer> DIFF = new DiffUtil.ItemCallback<DiscoveredServer>() {
        @Override
        public boolean areContentsTheSame(DiscoveredServer a, DiscoveredServer b) {
            Intrinsics.checkNotNullParameter(a, "a");
            Intrinsics.checkNotNullParameter(b, "b");
            // Content equality uses DiscoveredServer.equals, so any changed field redraws the row.
            return a.equals(b);
        }

        @Override
        public boolean areItemsTheSame(DiscoveredServer a, DiscoveredServer b) {
            Intrinsics.checkNotNullParameter(a, "a");
            Intrinsics.checkNotNullParameter(b, "b");
            // Host and port together identify a server. areEqual handles null hosts, so two null
            // hosts on the same port still match.
            return Intrinsics.areEqual(a.host, b.host) && a.port == b.port;
        }
    };
    private final Function1 onSelect;

    public ServerListAdapter(Function1<? super DiscoveredServer, kotlin.Unit> onSelect) {
        super(DIFF);
        Intrinsics.checkNotNullParameter(onSelect, "onSelect");
        this.onSelect = onSelect;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Object item = getItem(position);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        holder.bind((DiscoveredServer) item);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates without attaching, and RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_pair, parent, false);
        // id holds the first child view that could not be found
        int id = R.id.pair_title;
        // Nested lookups keep id on the first missing child, which the exception below then names.
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, R.id.pair_title);
        if (titleView != null) {
            id = R.id.pair_subtitle;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, R.id.pair_subtitle);
            if (subtitleView != null) {
                TextPairBinding binding = new TextPairBinding((LinearLayout) view, titleView, subtitleView);
                return new VH(binding);
            }
        }
        // Reached only when pair_title or pair_subtitle is absent from the inflated layout.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final class VH extends RecyclerView.ViewHolder {
        private final TextPairBinding binding;

        public VH(TextPairBinding binding) {
            super(binding.root);
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            // Set once per holder instead of in bind. The row is resolved when the click happens,
            // not captured when it is bound.
            binding.root.setOnClickListener(view -> onRootClick(this, ServerListAdapter.this, view));
        }

        private static void onRootClick(VH holder, ServerListAdapter adapter, View view) {
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Intrinsics.checkNotNullParameter(adapter, "this$1");
            // The position is NO_POSITION while the holder is being removed or its position is
            // pending, such as during a diff update.
            int bindingAdapterPosition = holder.getBindingAdapterPosition();
            // Ignore clicks while the holder has no adapter position
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                Function1 listener = adapter.onSelect;
                // Reads the item from the adapter's current list, so it matches what is shown at
                // this position.
                Object item = adapter.getItem(bindingAdapterPosition);
                Intrinsics.checkNotNullExpressionValue(item, "access$getItem(...)");
                listener.invoke(item);
            }
        }

        public final void bind(DiscoveredServer server) {
            Intrinsics.checkNotNullParameter(server, "s");
            // The title is the same constant text for every server. Only the subtitle tells rows
            // apart.
            this.binding.titleView.setText("河畔餐厅服务端");
            // baseUrl is shown as stored, with no formatting.
            this.binding.subtitleView.setText(server.baseUrl);
        }

        public final TextPairBinding getBinding() {
            return this.binding;
        }
    }
}
