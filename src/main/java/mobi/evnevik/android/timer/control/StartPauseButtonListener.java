package mobi.evnevik.android.timer.control;

import android.view.View;

/**
 * Status 1 (running) pauses and status 2 (paused) resumes; any other status is ignored.
 */
final class StartPauseButtonListener
    implements android.view.View.OnClickListener
{
    final Vertical vertical;


    StartPauseButtonListener(Vertical vertical)
    {
	super();
	this.vertical = vertical;
    }


    @Override
    public final void onClick(View v)
    {
	// Does nothing until the service is bound.
	if (vertical.serviceBound)
	    switch (vertical.getState())
	    {
	    case 1:
		vertical.timerService.pauseTimer();
		vertical.app.setStatusPause();
		vertical.startPauseButton.setImageBitmap(vertical.app.getStartIcon());
		vertical.showPaused();
		break;

	    case 2:
		vertical.timerService.resumeTimer();
		vertical.app.setStatusStart();
		vertical.startPauseButton.setImageBitmap(vertical.app.getPauseIcon());
		vertical.showRunning();
		break;
	    }
    }
}
