/*
 * Lists the orders of one status from the local database, filtered by an optional order number
 * search and a date range, and loads them on a background task. onCreateView sets a default range,
 * wires the search button and date fields to helper listeners, and loads once; those helpers read
 * and write this fragment's package-private fields. Every change, whether a picked date, a search,
 * a status change or a delete, calls reload. reload cancels any running load, rebuilds the WHERE
 * clause from status, search text and the date bounds, and on completion installs a fresh adapter.
 * status stays 0 until setStatus is called, and that value goes into the query.
 */
package bridetix.osmanager.pro.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import bridetix.osmanager.R;
import bridetix.osmanager.pro.adapter.OrderAdapter;
import bridetix.osmanager.pro.keys.AccountKeys;
import bridetix.osmanager.pro.dashboard.User;
import bridetix.osmanager.pro.database.DbRepository;
import bridetix.osmanager.pro.listener.DateSelectListener;
import bridetix.osmanager.pro.model.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class OrderListFragment extends Fragment {

	/**
	 * Range bounds in seconds, compared against a.order_date; a value of 0 or below drops that
	 * bound from the query, so dateTo starts unbounded. onCreateView replaces both.
	 */
	long dateFrom = System.currentTimeMillis() / 1000;
	long dateTo = -1;

	private User user;
	/**
	 * Set by setStatus. status goes into the query and picks the popup menu; statusKey goes to the
	 * adapter and selects the confirm message.
	 */
	String statusKey;
	int status;

	private EditText searchText;
	EditText dateFromText, dateToText;
	private ImageButton searchButton;
	ListView orderList;
	/**
	 * Replaced wholesale by each background load and then handed to a new adapter.
	 */
	private ArrayList<Order> orders = new ArrayList<>();
	private AsyncTask<String, String, String> loadTask;

	private ProgressBar loadingBar;

	private View rootView;

	/**
	 * Request codes for the order detail screen, started by OrderItemClickListener, and for
	 * ResiDialog, started by OrderStatusChangeRunnable.
	 */
	int orderDetailRequestCode = 101;
	int resiRequestCode = 6681;
	/**
	 * The chosen start and end calendars, null when unset; the date click listeners read them to
	 * seed the picker.
	 */
	Calendar fromCalendar, toCalendar;

	public OrderListFragment()
	{}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_order, container, false);
		// The stored user supplies the currency that is later given to the adapter.
		user = new User().fromJSON(this.getActivity().getSharedPreferences(AccountKeys.PREFS_NAME, Context.MODE_PRIVATE).getString(AccountKeys.KEY_USER, "-"));

		searchText = rootView.findViewById(R.id.edSearchText);
		dateFromText = rootView.findViewById(R.id.edDateFrom);
		dateToText = rootView.findViewById(R.id.edDateTo);
		searchButton = rootView.findViewById(R.id.btnSearch);

		orderList = rootView.findViewById(R.id.lv_order);
		loadingBar = rootView.findViewById(R.id.pbLoading);

		final DateSelectListener dateFromPickedListener = new DateFromPicked(this);
		final DateSelectListener dateToPickedListener = new DateToPicked(this);

		searchButton.setOnClickListener(new SearchClickListener(this));

		dateFromText.setOnClickListener(new DateFromClickListener(this, dateFromPickedListener));
		dateToText.setOnClickListener(new DateToClickListener(this, dateToPickedListener));

		Calendar fromCalendar = Calendar.getInstance();
		Calendar toCalendar = Calendar.getInstance();

		// With the default lenient Calendar, day 0 rolls back to the last day of the previous
		// month; in March, for example, the default range starts on the last day of February.
		fromCalendar.set(Calendar.DATE, 0);
		// HOUR_OF_DAY is the 24-hour field, so 0 means midnight whatever the current AM/PM.
		fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
		fromCalendar.set(Calendar.MINUTE, 0);
		fromCalendar.set(Calendar.SECOND, 0);

		// HOUR_OF_DAY 22 on the 24-hour field is 22:58 today, so the clock time does not
		// depend on AM/PM.
		toCalendar.set(Calendar.HOUR_OF_DAY, 22);
		toCalendar.set(Calendar.MINUTE, 58);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		dateFromText.setText(sdf.format(fromCalendar.getTime()));
		dateToText.setText(sdf.format(toCalendar.getTime()));

		this.fromCalendar = fromCalendar;
		this.toCalendar = toCalendar;
		// Both bounds are converted to seconds, the same unit as the initial dateFrom.
		dateFrom = fromCalendar.getTimeInMillis() / 1000;
		dateTo = toCalendar.getTimeInMillis() / 1000;

		reload();
		return rootView;
	}

	/**
	 * Maps status 1, 2 and 3 to "aspaid", "assent" and "nothing"; any other value leaves statusKey
	 * as it was. Returning this lets the call be chained after construction.
	 */
	public final OrderListFragment setStatus(int status)
	{
		this.status = status;
		if(status == 1)
		{
			statusKey = "aspaid";
		}
		else if(status == 2)
		{
			statusKey = "assent";
		}
		else if(status == 3)
		{
			statusKey = "nothing";
		}

		return this;
	}

	/**
	 * Only a running task is cancelled, but the reference is dropped in every case so the next
	 * load starts from a new task.
	 */
	public final void cancelLoad() {
		if(loadTask != null) {
			if(loadTask.getStatus() == AsyncTask.Status.RUNNING) loadTask.cancel(true);
			loadTask = null;
		}
	}

	public final void reload()
	{
		// A cancelled AsyncTask skips onPostExecute, so an older load that is still running does
		// not install its adapter over a newer one.
		cancelLoad();
		loadTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String[] params)
			{
				String dateFrom = "";
				String dateTo = "";
				String search = "";

				if(OrderListFragment.this.dateFrom > 0) {
					dateFrom = " AND a.order_date >= " + OrderListFragment.this.dateFrom;
				}
				if(OrderListFragment.this.dateTo > 0) {
					dateTo = " AND a.order_date <= " + OrderListFragment.this.dateTo;
				}

				// The closing parenthesis ends the group opened with the status test, so the
				// search clause narrows the status match and the date bounds still apply.
				if(OrderListFragment.this.searchText.getText().toString().length() > 0) {
					// single quotes are doubled so the search text stays inside the LIKE literal
					search = " AND a.order_number LIKE '%" + OrderListFragment.this.searchText.getText().toString().replace("'", "''") + "%')";
				}
				else
				{
					search = ")";
				}

				// Example: status 1, search "x", from 100 gives " WHERE (a.order_status = 1 AND
				// a.order_number LIKE '%x%') AND a.order_date >= 100".
				String where = search + dateFrom + dateTo;
				where = " WHERE (a.order_status = " + status + where;
	
				DbRepository repository = new DbRepository(OrderListFragment.this.getActivity(), AccountKeys.DATABASE_NAME);
				repository.openDatabase();
				orders = repository.getOrdersWithCustomers(where);
				repository.database.close();
				try
				{
					// The one-second pause keeps the progress bar visible for at least that long
					// before the list appears.
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{}

			return null;
			}

			protected void onPreExecute() {
				super.onPreExecute();
				// The list stays hidden while loading and is shown again only in onPostExecute.
				orderList.setVisibility(View.GONE);
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				loadingBar.setVisibility(View.GONE);

				// A new adapter is built on each load, with the fresh orders, the status key, the
				// popup menu listener and the user's currency.
				final OrderMenuRequestListener menuRequestListener = new OrderMenuRequestListener(OrderListFragment.this);
				final OrderAdapter orderAdapter = new OrderAdapter(getActivity(), orders);
				orderAdapter.paymentStatus = statusKey;
				orderAdapter.listener = menuRequestListener;
				orderAdapter.currency = user.getCurrency();

				orderList.setAdapter(orderAdapter);
				orderList.setOnItemClickListener(new OrderItemClickListener(OrderListFragment.this));
				orderList.setVisibility(View.VISIBLE);
			}
		};
		loadTask.execute();
	}
}
