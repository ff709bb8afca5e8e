// Stand-in for chatkit's MessageInput (com.stfalcon.chatkit), a small working replacement of that
// library: a row of an attachment button ("+"), a text field and a send button ("Send"). Send hands
// the typed text (a String copy) to InputListener.onSubmit unless it is blank, and clears the field
// when onSubmit returns true; "+" calls AttachmentsListener.onAddAttachments.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MessageInput extends LinearLayout {

    private final EditText inputEditText;
    private final Button sendButton;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The "+" button is always shown here, while chatkit hides its attachment button unless
        // showAttachmentButton is set.
        Button attachmentButton = new Button(context);
        attachmentButton.setText("+");
        addView(attachmentButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputEditText = new EditText(context);
        addView(inputEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new Button(context);
        sendButton.setText("Send");
        addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        attachmentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentsListener != null) {
                    attachmentsListener.onAddAttachments();
                }
            }
        });
        // The send button stays enabled while the field is empty and only ignores blank text;
        // chatkit disables its send button while the input is empty.
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEditText.getText().toString();
                if (!text.trim().isEmpty() && inputListener != null && inputListener.onSubmit(text)) {
                    inputEditText.setText("");
                }
            }
        });
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setAttachmentsListener(AttachmentsListener listener) {
        attachmentsListener = listener;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public Button getButton() {
        return sendButton;
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }
}
