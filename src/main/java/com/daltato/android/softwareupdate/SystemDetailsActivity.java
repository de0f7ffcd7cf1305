package com.daltato.android.softwareupdate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltato.android.softwareupdate.info.InfoPage;

/**
 * Shows the System page of the device report and mails the report: the full report to the
 * address typed in, or only the System page when the field is empty.
 */
public class SystemDetailsActivity extends Activity {
    TextView report;
    EditText email;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_details);

        report = (TextView) findViewById(R.id.report_text);
        email = (EditText) findViewById(R.id.report_email);
        send = (Button) findViewById(R.id.report_send);

        // generateReport builds its pages in lists of its own, so an InfoPage without items will do.
        report.setText(new InfoPage(null).generateReport(false, this, false));
        send.setOnClickListener(new SendClickListener());
    }

    class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // sendReportInEmail makes a full report only for a non-empty address.
            InfoPage.sendReportInEmail(email.getText().toString(), getString(R.string.report_subject),
                    SystemDetailsActivity.this, false);
        }
    }
}
