/*
 * Shows reviews as item_review rows, one per Review, each filled with the customer name, order
 * date, star rating and comment. The reviews are copied into the adapter's own list when it is
 * made, and that list never changes afterwards.
 */
package evnelia.com.evnelia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blueplustechnologies.core.model.Review;
import com.ordertiger.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import evnelia.com.evnelia.activity.MainActivity;

public class ReviewAdapter extends BaseAdapter {

    private final MainActivity activity;
    private final List<Review> reviews;

    public ReviewAdapter(MainActivity activity, Collection<Review> reviews) {
        this.activity = activity;
        // This is a copy, so the rows keep the order and count the collection had at construction.
        // Later changes to the passed collection are not seen.
        this.reviews = new ArrayList<>(reviews);
    }

    @Override
    public int getCount() {
        return reviews.size();
    }

    @Override
    public Review getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, which holds because the list is fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given. A new row is inflated with attachToRoot
        // false because the list view adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_review, parent, false);
        }
        Review review = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(review.getNameCustomer());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(review.getOrderDate());
        ((RatingBar) convertView.findViewById(R.id.rate_star)).setRating(review.getRating().floatValue());
        ((TextView) convertView.findViewById(R.id.tv_comment)).setText(review.getComment());
        return convertView;
    }
}
