package org.apache.ode.dao.bpel;

import java.util.Date;

import org.w3c.dom.Element;

/**
 * Data access to one activity recovery: an activity that failed and waits for one of its actions.
 */
public interface ActivityRecoveryDAO {

  String getChannel();

  long getActivityId();

  String getReason();

  Date getDateTime();

  Element getDetails();

  /**
   * The JPA implementation joins the actions with single spaces, e.g. {"retry", "cancel", "fault"}
   * becomes "retry cancel fault"; getActionsList returns them split again.
   */
  String getActions();

  String[] getActionsList();

  int getRetries();
}
