/*
 * One-method callback that receives a View together with a String of text.
 */
package bridetix.osmanager.pro.listener;

import android.view.View;

public interface TextClickListener {
    void onTextClicked(View view, String text);
}
