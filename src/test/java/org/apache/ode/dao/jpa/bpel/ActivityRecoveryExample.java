/*
 * Records two recoveries for one new process instance in an in-memory H2 database, one with XML
 * details and one without, then reloads the first in a new entity manager and prints its fields
 * through the ActivityRecoveryDAO interface. It then runs the count query for that instance and
 * the delete query by its id. Both recoveries share the instance, so the count row should show the
 * instance id with 2 and the delete should report 2.
 */
package org.apache.ode.dao.jpa.bpel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.ode.dao.bpel.ActivityRecoveryDAO;
import org.apache.ode.utils.DOMUtils;

/**
 * Does the engine's part on an in-memory H2 database: records activity recoveries for a process
 * instance, reads one back and runs the two named queries.
 */
public class ActivityRecoveryExample {

  public static void main(String[] args) throws Exception {
    Map<String, String> props = new HashMap<String, String>();
    // DB_CLOSE_DELAY=-1 keeps the database alive between the two entity managers, which each open
    // and close their own connections.
    props.put("openjpa.ConnectionURL", "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
    props.put("openjpa.ConnectionDriverName", "org.h2.Driver");
    EntityManagerFactory emf = Persistence.createEntityManagerFactory("bpel-dao", props);

    ProcessInstanceDAOImpl instance = new ProcessInstanceDAOImpl();
    ActivityRecoveryDAOImpl recovery = new ActivityRecoveryDAOImpl("channel-1", 7, "timeout", new Date(),
        DOMUtils.stringToDOM("<fault xmlns=\"urn:example\" code=\"42\">no reply</fault>"),
        new String[] {"retry", "cancel", "fault"}, 2);
    recovery.setInstance(instance);
    // Null details and a single action show the minimal case; getDetails should return null for
    // this one.
    ActivityRecoveryDAOImpl withoutDetails = new ActivityRecoveryDAOImpl("channel-2", 8, "fault", new Date(),
        null, new String[] {"retry"}, 0);
    withoutDetails.setInstance(instance);
    EntityManager em = emf.createEntityManager();
    em.getTransaction().begin();
    em.persist(recovery);
    em.persist(withoutDetails);
    em.getTransaction().commit();
    // The generated id is read from the persistence unit after commit, while the entity is still
    // managed and the id assigned.
    Object id = emf.getPersistenceUnitUtil().getIdentifier(recovery);
    em.close();

    em = emf.createEntityManager();
    // A new entity manager, so the recovery is loaded by id again rather than reused from the one
    // that persisted it.
    ActivityRecoveryDAOImpl found = em.find(ActivityRecoveryDAOImpl.class, id);
    ActivityRecoveryDAO read = found;
    Long instanceId = found.getInstance().getInstanceId();
    System.out.println("channel:     " + read.getChannel());
    System.out.println("activity id: " + read.getActivityId());
    System.out.println("reason:      " + read.getReason());
    System.out.println("date:        " + read.getDateTime());
    // The details were parsed from text with a default namespace and are written back as text
    // without an XML declaration.
    System.out.println("details:     " + DOMUtils.domToString(read.getDetails()));
    System.out.println("actions:     " + Arrays.toString(read.getActionsList()));
    System.out.println("retries:     " + read.getRetries());
    System.out.println("instance id: " + instanceId);

    // The query takes instance entities and returns one row per instance as an array of instance
    // id and count.
    List<?> counts = em.createNamedQuery(ActivityRecoveryDAOImpl.COUNT_ACTIVITY_RECOVERIES_BY_INSTANCES)
        .setParameter("instances", Collections.singletonList(found.getInstance())).getResultList();
    for (Object row : counts) System.out.println("count:       " + Arrays.toString((Object[]) row));

    em.getTransaction().begin();
    // The delete takes instance ids and, running as a bulk update, needs an active transaction;
    // here it removes both recoveries of the instance.
    int deleted = em.createNamedQuery(ActivityRecoveryDAOImpl.DELETE_ACTIVITY_RECOVERIES_BY_IDS)
        .setParameter("ids", Collections.singletonList(instanceId)).executeUpdate();
    em.getTransaction().commit();
    System.out.println("deleted:     " + deleted);
    em.close();
    emf.close();
  }
}
