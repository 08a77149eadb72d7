/*
 * One page of the test screen: it shows a question's number and text and one radio button for each
 * choice. A click records the answer on the question object and posts that object to the handler
 * the test screen has set.
 */
package com.ixvinia.toefllistening;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalatapp.listeningpackingtwo.R;

/**
 * One question page of the test screen: its number, its text and one radio button a choice.
 * Choosing one sets the question's selected index and sends the question to AppUtils.handler.
 */
public class QuestionFragment extends Fragment {

    /**
     * The question and its display number go into the fragment's arguments, so they are still
     * there when Android recreates the fragment from them.
     */
    public static QuestionFragment newInstance(Question question, String number) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putString("number", number);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        // The question read back from the arguments is the one this page changes and sends.
        final Question question = (Question) getArguments().getSerializable("question");
        ((TextView) view.findViewById(R.id.txtNumber)).setText("Question " + getArguments().getString("number"));
        ((TextView) view.findViewById(R.id.txtQuestion)).setText(question.getText());

        RadioGroup group = (RadioGroup) view.findViewById(R.id.groupRadio);
        // The buttons are built in code, one for each choice, so the number of choices decides how
        // many appear.
        for (int i = 0; i < question.getChoices().size(); i++) {
            final int index = i;
            RadioButton button = new RadioButton(getContext());
            // The letter is 'A' plus the index, so index 2 is labeled "C. " followed by the choice
            // text.
            button.setText((char) ('A' + i) + ". " + question.getChoices().get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the message is sent, so the receiver already sees the new answer
                    // on the question.
                    question.setSelectedIndex(index);
                    // what is 0 and obj is the question, so AppUtils.handler must be set before
                    // any choice is clicked.
                    Message.obtain(AppUtils.handler, 0, question).sendToTarget();
                }
            });
            // Putting the buttons in the RadioGroup keeps only one of them checked at a time.
            group.addView(button);
        }
        return view;
    }
}
