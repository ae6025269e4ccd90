/*
 * Exercises the JPA mapping of activity recoveries against an in-memory H2 database through the
 * bpel-dao persistence unit. One factory is opened before all tests and closed after them, and
 * every helper draws its entity managers from it. Helpers build a recovery tied to a process
 * instance, persist entities in one committed transaction, reload a recovery by id and count rows
 * with native SQL. The database is shared, so rows from earlier tests remain, and each check
 * filters by recovery id or instance id rather than counting the whole table.
 */
package org.apache.ode.dao.jpa.bpel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.ode.dao.bpel.ActivityRecoveryDAO;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

@SuppressWarnings("deprecation")
public class ActivityRecoveryDAOImplTest {

  /**
   * The value has a millisecond part of 123, so the equality check on read-back also proves that
   * milliseconds survive storage.
   */
  private static final Date DATE = new Date(1700000000123L);

  /**
   * Shared by all tests and helpers; valid only between openUnit and closeUnit.
   */
  private static EntityManagerFactory _emf;

  @BeforeClass
  public static void openUnit() {
    Map<String, String> props = new HashMap<String, String>();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive when the last connection closes, so
    // data written by one entity manager is still there for the next one opened later.
    props.put("openjpa.ConnectionURL", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
    props.put("openjpa.ConnectionDriverName", "org.h2.Driver");
    _emf = Persistence.createEntityManagerFactory("bpel-dao", props);
  }

  @AfterClass
  public static void closeUnit() {
    _emf.close();
  }

  /**
   * Builds an unpersisted recovery with fixed values: three actions in the order retry, cancel,
   * fault and a retry count of 3, so tests can compare against these literals.
   */
  private static ActivityRecoveryDAOImpl recovery(ProcessInstanceDAOImpl instance, Element details) {
    ActivityRecoveryDAOImpl recovery = new ActivityRecoveryDAOImpl("channel", 7, "timeout", DATE, details,
        new String[] {"retry", "cancel", "fault"}, 3);
    recovery.setInstance(instance);
    return recovery;
  }

  /**
   * Persists all given entities in one transaction that commits before the manager is closed, so
   * callers see the generated ids afterwards.
   */
  private static void persist(Object... entities) {
    EntityManager em = _emf.createEntityManager();
    em.getTransaction().begin();
    for (Object entity : entities) em.persist(entity);
    em.getTransaction().commit();
    em.close();
  }

  /**
   * Uses a new entity manager, not the one that persisted the recovery, so the object is loaded
   * again by its id.
   */
  private static ActivityRecoveryDAOImpl find(ActivityRecoveryDAOImpl recovery) {
    return _emf.createEntityManager().find(ActivityRecoveryDAOImpl.class, recovery.get_id());
  }

  /**
   * The count column comes back as some Number whose concrete type depends on the driver, so it is
   * widened with longValue before comparison.
   */
  private static long rows(String sql, Object param) {
    EntityManager em = _emf.createEntityManager();
    try {
      return ((Number) em.createNativeQuery(sql).setParameter(1, param).getSingleResult()).longValue();
    } finally {
      em.close();
    }
  }

  /**
   * Creates a namespaced element with prefix t, one attribute and text; the read-back test checks
   * namespace, local name, attribute and text, not the prefix.
   */
  private static Element details() throws Exception {
    Element details = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
        .createElementNS("urn:test", "t:fault");
    details.setAttribute("code", "42");
    details.setTextContent("no reply");
    return details;
  }

  @Test
  public void recordStoresActionsAndInstanceId() throws Exception {
    // The instance is never passed to persist; reading its id after persist(recovery) expects
    // persisting the recovery to store its instance too.
    ProcessInstanceDAOImpl instance = new ProcessInstanceDAOImpl();
    ActivityRecoveryDAOImpl recovery = recovery(instance, details());
    persist(recovery);

    EntityManager em = _emf.createEntityManager();
    Object[] row = (Object[]) em.createNativeQuery(
        "select ACTIONS, INSTANCE_ID from BPEL_ACTIVITY_RECOVERY where ID = ?1")
        .setParameter(1, recovery.get_id()).getSingleResult();
    em.close();
    // The three actions are expected in one column, in their given order, joined by single spaces.
    assertEquals("retry cancel fault", row[0]);
    assertEquals(instance.getInstanceId().longValue(), ((Number) row[1]).longValue());
  }

  @Test
  public void readBackReturnsWhatWentIn() throws Exception {
    ProcessInstanceDAOImpl instance = new ProcessInstanceDAOImpl();
    ActivityRecoveryDAOImpl recovery = recovery(instance, details());
    persist(recovery);

    ActivityRecoveryDAOImpl found = find(recovery);
    // Read through the interface type so the test checks the ActivityRecoveryDAO view of the
    // stored data.
    ActivityRecoveryDAO read = found;
    assertEquals("channel", read.getChannel());
    assertEquals(7, read.getActivityId());
    assertEquals("timeout", read.getReason());
    assertEquals(DATE, read.getDateTime());
    assertEquals(3, read.getRetries());
    assertEquals("retry cancel fault", read.getActions());
    assertArrayEquals(new String[] {"retry", "cancel", "fault"}, read.getActionsList());
    Element details = read.getDetails();
    assertEquals("urn:test", details.getNamespaceURI());
    assertEquals("fault", details.getLocalName());
    assertEquals("42", details.getAttribute("code"));
    assertEquals("no reply", details.getTextContent());
    assertEquals(instance.getInstanceId(), found.getInstance().getInstanceId());
  }

  @Test
  public void countGroupsByInstance() throws Exception {
    ProcessInstanceDAOImpl first = new ProcessInstanceDAOImpl();
    ProcessInstanceDAOImpl second = new ProcessInstanceDAOImpl();
    // Three recoveries: two for the first instance and one for the second, giving expected counts
    // of 2 and 1.
    persist(recovery(first, null), recovery(first, null), recovery(second, null));

    EntityManager em = _emf.createEntityManager();
    List<?> result = em.createNamedQuery(ActivityRecoveryDAOImpl.COUNT_ACTIVITY_RECOVERIES_BY_INSTANCES)
        .setParameter("instances", Arrays.asList(first, second)).getResultList();
    em.close();
    Map<Object, Object> counts = new HashMap<Object, Object>();
    // Each result row is an array of instance id and count; the row order is not fixed, so rows
    // are put into a map before comparing.
    for (Object row : result) counts.put(((Object[]) row)[0], ((Object[]) row)[1]);
    Map<Object, Object> expected = new HashMap<Object, Object>();
    // Counts are expected as Long values; an Integer 2 would not equal them in the map comparison.
    expected.put(first.getInstanceId(), 2L);
    expected.put(second.getInstanceId(), 1L);
    assertEquals(expected, counts);
  }

  @Test
  public void deleteRemovesOnlyTheGivenInstancesRows() throws Exception {
    ProcessInstanceDAOImpl first = new ProcessInstanceDAOImpl();
    ProcessInstanceDAOImpl second = new ProcessInstanceDAOImpl();
    persist(recovery(first, null), recovery(first, null), recovery(second, null));

    EntityManager em = _emf.createEntityManager();
    em.getTransaction().begin();
    // The delete takes instance ids, not entities, and must report exactly the two rows of the
    // first instance.
    assertEquals(2, em.createNamedQuery(ActivityRecoveryDAOImpl.DELETE_ACTIVITY_RECOVERIES_BY_IDS)
        .setParameter("ids", Arrays.asList(first.getInstanceId())).executeUpdate());
    em.getTransaction().commit();
    em.close();
    String count = "select count(*) from BPEL_ACTIVITY_RECOVERY where INSTANCE_ID = ?1";
    assertEquals(0, rows(count, first.getInstanceId()));
    assertEquals(1, rows(count, second.getInstanceId()));
  }

  @Test
  public void setInstanceMovesTheRecovery() throws Exception {
    ProcessInstanceDAOImpl second = new ProcessInstanceDAOImpl();
    ActivityRecoveryDAOImpl recovery = recovery(new ProcessInstanceDAOImpl(), null);
    // The second instance is persisted explicitly because no recovery refers to it yet.
    persist(recovery, second);

    EntityManager em = _emf.createEntityManager();
    em.getTransaction().begin();
    // Both objects come from the same entity manager, so the recovery is pointed at a managed
    // instance, and the change is written on commit.
    em.find(ActivityRecoveryDAOImpl.class, recovery.get_id())
        .setInstance(em.find(ProcessInstanceDAOImpl.class, second.getInstanceId()));
    em.getTransaction().commit();
    em.close();
    assertEquals(second.getInstanceId(), find(recovery).getInstance().getInstanceId());
  }

  @Test
  public void detailsAreNullWithoutElementAndFailWhenNotXml() throws Exception {
    ActivityRecoveryDAOImpl recovery = recovery(new ProcessInstanceDAOImpl(), null);
    persist(recovery);
    // A null element must store SQL NULL in DETAILS, not an empty or placeholder string.
    assertEquals(1, rows("select count(*) from BPEL_ACTIVITY_RECOVERY where DETAILS is null and ID = ?1",
        recovery.get_id()));
    assertNull(find(recovery).getDetails());

    EntityManager em = _emf.createEntityManager();
    em.getTransaction().begin();
    // Writes the column directly with native SQL, bypassing the entity, to put text there that is
    // not XML.
    em.createNativeQuery("update BPEL_ACTIVITY_RECOVERY set DETAILS = ?1 where ID = ?2")
        .setParameter(1, "not xml").setParameter(2, recovery.get_id()).executeUpdate();
    em.getTransaction().commit();
    em.close();
    try {
      find(recovery).getDetails();
      fail("details that are not XML were parsed");
    } catch (RuntimeException expected) {
    }
  }

  @Test
  public void detachedStateFollowsTheEntityManager() throws Exception {
    ActivityRecoveryDAOImpl recovery = recovery(new ProcessInstanceDAOImpl(), null);
    // Before it meets an entity manager the state is unknown, reported as null rather than false.
    assertNull(recovery.pcIsDetached());
    EntityManager em = _emf.createEntityManager();
    em.getTransaction().begin();
    em.persist(recovery);
    em.getTransaction().commit();
    assertEquals(Boolean.FALSE, recovery.pcIsDetached());
    em.close();
    // Committing alone leaves it managed; only closing the entity manager detaches it.
    assertEquals(Boolean.TRUE, recovery.pcIsDetached());
  }

  @Test
  public void copyFieldsNeedsTheSameAttachedStateManager() throws Exception {
    ActivityRecoveryDAOImpl managed = recovery(new ProcessInstanceDAOImpl(), null);
    EntityManager em = _emf.createEntityManager();
    em.getTransaction().begin();
    em.persist(managed);
    try {
      // The source is a fresh object with no state manager, unlike the managed target, which the
      // test expects to be rejected with IllegalArgumentException.
      managed.pcCopyFields(new ActivityRecoveryDAOImpl(), new int[] {0});
      fail("copied from an object with another state manager");
    } catch (IllegalArgumentException expected) {
    } finally {
      // Rolled back so the managed recovery is never committed to the shared database.
      em.getTransaction().rollback();
      em.close();
    }
    try {
      // With neither object managed, the copy is expected to fail with IllegalStateException
      // instead.
      new ActivityRecoveryDAOImpl().pcCopyFields(new ActivityRecoveryDAOImpl(), new int[] {0});
      fail("copied without a state manager");
    } catch (IllegalStateException expected) {
    }
  }
}
