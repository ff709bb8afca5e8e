/*
 * Extends ChatKit's incoming image bubble with an optional caption and the sender's name in bold
 * before the time.
 */
package vip.samehadaku.samehadaku.Adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessageHolders;

import vip.samehadaku.samehadaku.Message;
import vip.samehadaku.samehadaku.R;

public class CustomIncomingImageMessageViewHolder extends MessageHolders.IncomingImageMessageViewHolder<Message> {
    TextView messageText;
    public CustomIncomingImageMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        messageText = itemView.findViewById(R.id.messageText);
    }
    @Override
    public void onBind(Message message) {
        super.onBind(message);
        // A caption made only of whitespace counts as none. Hiding the view here keeps a recycled
        // row from showing an earlier caption.
        if ((message.getText() != null) && !message.getText().trim().equals("")) {
            messageText.setText(message.getText());
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }
        // super.onBind has already written the time, so the name is prepended to that text.
        time.setText(Html.fromHtml("<b>" + message.getUser().getName() + "</b> " + time.getText()));
    }
}
