/*
 * Stores one activity-recovery record (channel, activity id, reason, time, XML details, allowed
 * actions, retry count) as a row of BPEL_ACTIVITY_RECOVERY, linked to its process instance. The
 * public getters read each field through a static pcGet_* helper, and setInstance and set_id write
 * through pcSet_* helpers. When an OpenJPA StateManager is attached, these helpers report every
 * read and write to it, so lazy loading and change tracking work. The remaining pc* methods give
 * OpenJPA a numbered view of the ten persistent fields. It uses that view to load, save, copy and
 * clear field values and to build LongId identities. The static initializer registers the field
 * names, types and flags with PCRegistry when the class loads.
 */
package org.apache.ode.dao.jpa.bpel;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.ode.dao.bpel.ActivityRecoveryDAO;
import org.apache.ode.utils.DOMUtils;
import org.apache.openjpa.enhance.FieldConsumer;
import org.apache.openjpa.enhance.FieldSupplier;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.RedefinitionHelper;
import org.apache.openjpa.enhance.StateManager;
import org.apache.openjpa.util.InternalException;
import org.apache.openjpa.util.LongId;
import org.w3c.dom.Element;

/**
 * Mapped as a JPA entity with two named queries that bulk-delete and count recovery rows by owning
 * instance.
 */
@Entity
@NamedQueries({
    // The delete query filters on the read-only _instanceId column, so it matches rows by plain
    // ids without loading any instance. The count query filters on the _instance relation and
    // returns one row of (instance id, recovery count) for each instance that has recoveries.
    @NamedQuery(
        name = ActivityRecoveryDAOImpl.DELETE_ACTIVITY_RECOVERIES_BY_IDS,
        query = "delete from ActivityRecoveryDAOImpl as a where a._instanceId in(:ids)"
    ),
    @NamedQuery(
        name = ActivityRecoveryDAOImpl.COUNT_ACTIVITY_RECOVERIES_BY_INSTANCES,
        query = "select r._instanceId, count(r._id) from ActivityRecoveryDAOImpl r where r._instance in(:instances) group by r._instanceId"
    )
})
@Table(name="BPEL_ACTIVITY_RECOVERY")
public class ActivityRecoveryDAOImpl implements ActivityRecoveryDAO, PersistenceCapable {

  // Callers pass these constants to look up the named queries; the @NamedQuery names above refer
  // to the same constants, so the two cannot drift apart.
  public static final String DELETE_ACTIVITY_RECOVERIES_BY_IDS = "DELETE_ACTIVITY_RECOVERIES_BY_IDS";
  public static final String COUNT_ACTIVITY_RECOVERIES_BY_INSTANCES = "COUNT_ACTIVITY_RECOVERIES_BY_INSTANCES";

  // Null until the row is persisted and the database assigns a value; pcIsDetached treats a
  // non-null value on an unmanaged object as detached.
  @Id
  @Column(name="ID")
  @SuppressWarnings("unused")
  @GeneratedValue(strategy = GenerationType.AUTO)
  private Long _id;

  @Basic
  @Column(name="ACTIVITY_ID")
  private long _activityId;
  
  @Basic
  @Column(name="CHANNEL")
  private String _channel;

  @Basic
  @Column(name="REASON")
  private String _reason;

  @Basic
  @Column(name="DATE_TIME")
  private Date _dateTime;

  // Holds the details element serialized to text by DOMUtils; getDetails parses it back into a
  // fresh DOM each time it is called.
  @Lob
  @Column(name="DETAILS")
  private String _details;

  // All allowed actions joined by single spaces, e.g. "retry cancel"; getActionsList splits on the
  // same separator.
  @Basic
  @Column(name="ACTIONS")
  private String _actions;
  
  @Basic
  @Column(name="RETRIES")
  private int _retries;

  @SuppressWarnings("unused")
  // We use _instanceId to capture the instance id.
  @Basic
  @Column(name="INSTANCE_ID", insertable = false, updatable = false, nullable=true)
  private Long _instanceId;
  
  // Owns the INSTANCE_ID column that _instanceId also reads; loaded lazily, and persisting a
  // recovery also persists a new, unsaved instance through the cascade.
  @ManyToOne(fetch = FetchType.LAZY, cascade={CascadeType.PERSIST})
  @JoinColumn(name="INSTANCE_ID")
  private ProcessInstanceDAOImpl _instance;

  
  public ActivityRecoveryDAOImpl() {

  }
    
  // A null data leaves _details null, so getDetails later returns null rather than an empty
  // element.
  public ActivityRecoveryDAOImpl(String channel, long activityId, String reason, Date dateTime, Element data,
      String[] actions, int retries) {
    _channel = channel;
    _activityId = activityId;
    _reason = reason;
    _dateTime = dateTime;
    if (data != null) _details = DOMUtils.domToString(data);
    // Element 0 is read unconditionally, so actions must hold at least one entry; e.g.
    // {"retry","cancel","fault"} becomes "retry cancel fault".
    String alist = actions[0];
    for (int i = 1; i < actions.length; i++) alist += (" " + actions[i] );
    _actions = alist;
    _retries = retries;
  }


  

  public String getActions() {
    return pcGet_actions(this);
  }

  // Round-trips the constructor's array only while no single action contains a space; e.g. "retry
  // cancel" yields ["retry","cancel"].
  public String[] getActionsList() {
    return getActions().split(" ");
  }

  public long getActivityId() {
    return pcGet_activityId(this);
  }
  
  public String getChannel() {
    return pcGet_channel(this);
  }

  public Date getDateTime() {
    return pcGet_dateTime(this);
  }
  
  // Any parse failure is rethrown unchecked with the original exception as its cause, so callers
  // see no checked exception.
  public Element getDetails() {
    Element ret = null;
    if (pcGet_details(this) != null) {
      try {
        ret = DOMUtils.stringToDOM(pcGet_details(this));
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    return ret;
  }
  
  public String getReason() {
    return pcGet_reason(this);
  }

  public int getRetries() {
    return pcGet_retries(this);
  }

  // Going through pcGet_instance lets the StateManager load the lazy relation on first access.
  public ProcessInstanceDAOImpl getInstance() {
    return pcGet_instance(this);
  }
  
  public void setInstance(ProcessInstanceDAOImpl instance) {
    pcSet_instance(this, instance);
  }

  // Both id accessors go through the StateManager helpers, so a managed entity reports the read
  // and tracks the change.
  @Deprecated
  public Long get_id() {
    return pcGet_id(this);
  }
  
  @Deprecated
  public void set_id(Long id) {
    pcSet_id(this, id);
  }
  public int pcGetEnhancementContractVersion() {
    return 2;
  }
  // Builds a blank instance bound to sm, then fills _id from the object id; e.g. a LongId holding
  // 42 gives _id = 42L.
  public PersistenceCapable pcNewInstance(StateManager sm, Object oid, boolean clearFields) {
    ActivityRecoveryDAOImpl ret = new ActivityRecoveryDAOImpl();
    if (clearFields)
      ret.pcClearFields();
    ret.pcStateManager = sm;
    ret.pcCopyKeyFieldsFromObjectId(oid);
    return ret;
  }
  // Same as the other overload, except that no key field is copied, so _id stays as the
  // constructor or pcClearFields left it.
  public PersistenceCapable pcNewInstance(StateManager sm, boolean clearFields) {
    ActivityRecoveryDAOImpl ret = new ActivityRecoveryDAOImpl();
    if (clearFields)
      ret.pcClearFields();
    ret.pcStateManager = sm;
    return ret;
  }
  // Must equal the length of pcFieldNames, pcFieldTypes and pcFieldFlags and the number of cases
  // in the switch statements below.
  protected static int pcGetManagedFieldCount() {
    return 10;
  }
  // Resets every persistent field to its Java default but leaves pcStateManager and
  // pcDetachedState untouched.
  protected void pcClearFields() {
    _actions=null;
    _activityId=0L;
    _channel=null;
    _dateTime=null;
    _details=null;
    _id=null;
    _instance=null;
    _instanceId=null;
    _reason=null;
    _retries=0;
  }
  // Field numbers follow the alphabetical order of pcFieldNames: 0 is _actions, 5 is _id, 9 is
  // _retries. The StateManager supplies the new value, and any number outside 0 to 9 throws
  // IllegalArgumentException.
  public void pcReplaceField(int index) {
    switch (index-pcInheritedFieldCount) {
      default:
        throw new IllegalArgumentException();

      case 9:
        _retries=pcStateManager.replaceIntField(this, index);
            return;
      case 8:
        _reason=pcStateManager.replaceStringField(this, index);
            return;
      case 7:
        _instanceId=(Long)pcStateManager.replaceObjectField(this, index);
            return;
      case 6:
        _instance=(ProcessInstanceDAOImpl)pcStateManager.replaceObjectField(this, index);
            return;
      case 5:
        _id=(Long)pcStateManager.replaceObjectField(this, index);
            return;
      case 4:
        _details=pcStateManager.replaceStringField(this, index);
            return;
      case 3:
        _dateTime=(Date)pcStateManager.replaceObjectField(this, index);
            return;
      case 2:
        _channel=pcStateManager.replaceStringField(this, index);
            return;
      case 1:
        _activityId=pcStateManager.replaceLongField(this, index);
            return;
      case 0:
        _actions=pcStateManager.replaceStringField(this, index);
            return;
    }
  }
  // Replaces the fields one at a time in the order given; an invalid index stops the loop with the
  // fields before it already replaced.
  public void pcReplaceFields(int[] indexes) {
    {
      for (int i=0; i<indexes.length; i++)
        pcReplaceField(indexes[i]);
      ;
      return;
    }
  }
  // The reverse of pcReplaceField: hands the current raw value of one numbered field to the
  // StateManager, for example when flushing it to the database.
  public void pcProvideField(int index) {
    switch (index-pcInheritedFieldCount) {
      default:
        throw new IllegalArgumentException();

      case 9:
        pcStateManager.providedIntField(this, index, _retries);
            return;
      case 8:
        pcStateManager.providedStringField(this, index, _reason);
            return;
      case 7:
        pcStateManager.providedObjectField(this, index, _instanceId);
            return;
      case 6:
        pcStateManager.providedObjectField(this, index, _instance);
            return;
      case 5:
        pcStateManager.providedObjectField(this, index, _id);
            return;
      case 4:
        pcStateManager.providedStringField(this, index, _details);
            return;
      case 3:
        pcStateManager.providedObjectField(this, index, _dateTime);
            return;
      case 2:
        pcStateManager.providedStringField(this, index, _channel);
            return;
      case 1:
        pcStateManager.providedLongField(this, index, _activityId);
            return;
      case 0:
        pcStateManager.providedStringField(this, index, _actions);
            return;
    }
  }
  public void pcProvideFields(int[] indexes) {
    {
      for (int i=0; i<indexes.length; i++)
        pcProvideField(indexes[i]);
      ;
      return;
    }
  }
  // Copies the raw field reference without a deep copy, so a Date or the instance object ends up
  // shared by both entities.
  protected void pcCopyField(ActivityRecoveryDAOImpl fromObject, int index) {
    switch (index-pcInheritedFieldCount) {
      default:
       throw new IllegalArgumentException();

      case 9:
        _retries=fromObject._retries;
            return;
      case 8:
        _reason=fromObject._reason;
            return;
      case 7:
        _instanceId=fromObject._instanceId;
            return;
      case 6:
        _instance=fromObject._instance;
            return;
      case 5:
        _id=fromObject._id;
            return;
      case 4:
        _details=fromObject._details;
            return;
      case 3:
        _dateTime=fromObject._dateTime;
            return;
      case 2:
        _channel=fromObject._channel;
            return;
      case 1:
        _activityId=fromObject._activityId;
            return;
      case 0:
        _actions=fromObject._actions;
            return;
    }
  }
  // Both objects must share the same non-null StateManager; a mismatch throws
  // IllegalArgumentException, and an unmanaged target throws IllegalStateException.
  public void pcCopyFields(Object fromObject, int[] indexes) {
    {
      ActivityRecoveryDAOImpl source = (ActivityRecoveryDAOImpl)fromObject;
      if (source.pcStateManager != this.pcStateManager)
        throw new IllegalArgumentException();
      if (this.pcStateManager == null)
        throw new IllegalStateException();
      for (int i=0; i<indexes.length; i++)
        pcCopyField(source, indexes[i]);
      ;
      return;
    }
  }
  public Object pcGetGenericContext() {
    StateManager sm = pcStateManager;
    return sm == null ? null : sm.getGenericContext();
  }
  public Object pcFetchObjectId() {
    StateManager sm = pcStateManager;
    return sm == null ? null : sm.fetchObjectId();
  }
  public boolean pcIsDeleted() {
    StateManager sm = pcStateManager;
    return sm == null ? false : sm.isDeleted();
  }
  // Runs RedefinitionHelper.dirtyCheck first so the StateManager's dirty state is current before
  // it is read.
  public boolean pcIsDirty() {
    {
      if (this.pcStateManager == null) return false;
      StateManager sm = this.pcStateManager;
      RedefinitionHelper.dirtyCheck(sm);
      return sm.isDirty();
    }
  }
  public boolean pcIsNew() {
    StateManager sm = pcStateManager;
    return sm == null ? false : sm.isNew();
  }
  public boolean pcIsPersistent() {
    StateManager sm = pcStateManager;
    return sm == null ? false : sm.isPersistent();
  }
  public boolean pcIsTransactional() {
    StateManager sm = pcStateManager;
    return sm == null ? false : sm.isTransactional();
  }
  public boolean pcSerializing() {
    StateManager sm = pcStateManager;
    return sm == null ? false : sm.serializing();
  }
  public void pcDirty(String fieldName) {
    StateManager sm = pcStateManager;
    if (sm != null)
      sm.dirty(fieldName);
  }
  public StateManager pcGetStateManager() {
    return pcStateManager;
  }
  public Object pcGetVersion() {
    StateManager sm = pcStateManager;
    return sm == null ? null : sm.getVersion();
  }
  // Synchronized so concurrent attach attempts are serialized; an existing manager decides what
  // replaces it, and only an unmanaged object takes sm directly.
  public synchronized void pcReplaceStateManager(StateManager sm)
    throws SecurityException {
    {
      if (this.pcStateManager != null)
        {
          this.pcStateManager = this.pcStateManager.replaceStateManager(sm);
        }
      else
        {
          this.pcStateManager = sm;
        }
    }
  }
  // Both key-to-object-id overloads throw InternalException on every call.
  public void pcCopyKeyFieldsToObjectId(FieldSupplier fs, Object obj) {
    {
      throw new InternalException();
    }
  }
  public void pcCopyKeyFieldsToObjectId(Object obj) {
    {
      throw new InternalException();
    }
  }
  // Stores the id into absolute field number 5, the _id slot, boxed as a Long.
  public void pcCopyKeyFieldsFromObjectId(FieldConsumer fc, Object obj) {
    {
      LongId id = (LongId)obj;
      fc.storeObjectField(5 + pcInheritedFieldCount, new Long(id.getId()));
    }
  }
  // Writes _id directly, bypassing the StateManager; pcNewInstance relies on this while it sets up
  // a fresh instance.
  public void pcCopyKeyFieldsFromObjectId(Object obj) {
    {
      _id=new Long(((LongId)obj).getId());
    }
  }
  // Builds the identity from its string form, which LongId parses; e.g. "42" gives an id of 42.
  public Object pcNewObjectIdInstance(Object obj) {
    return new LongId((activityRecoveryDAOImplClass == null ? activityRecoveryDAOImplClass = loadClass("org.apache.ode.dao.jpa.bpel.ActivityRecoveryDAOImpl") : activityRecoveryDAOImplClass), (String)obj);
  }
  // Builds the identity from the current _id, so it only carries a key after the row has been
  // persisted or loaded.
  public Object pcNewObjectIdInstance() {
    return new LongId((activityRecoveryDAOImplClass == null ? activityRecoveryDAOImplClass = loadClass("org.apache.ode.dao.jpa.bpel.ActivityRecoveryDAOImpl") : activityRecoveryDAOImplClass), _id);
  }

  // Each pcGet_* helper returns the raw field when unmanaged; otherwise it first calls
  // accessingField so the StateManager can load the value, for example the lazy _instance.
  private static final String pcGet_actions(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._actions;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 0);
    return o._actions;
  }
  // The final argument is the OpenJPA set mode passed on every managed write. The old value is
  // passed so changes can be detected.
  private static final void pcSet_actions(ActivityRecoveryDAOImpl o, String val) {
    if (o.pcStateManager == null) {
        o._actions = val;
    }
    else {
        o.pcStateManager.settingStringField(o, pcInheritedFieldCount + 0, o._actions, val, StateManager.SET_USER);
    }
  }
  private static final long pcGet_activityId(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._activityId;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 1);
    return o._activityId;
  }
  private static final void pcSet_activityId(ActivityRecoveryDAOImpl o, long val) {
    if (o.pcStateManager == null) {
        o._activityId = val;
    }
    else {
        o.pcStateManager.settingLongField(o, pcInheritedFieldCount + 1, o._activityId, val, StateManager.SET_USER);
    }
  }
  private static final String pcGet_channel(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._channel;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 2);
    return o._channel;
  }
  private static final void pcSet_channel(ActivityRecoveryDAOImpl o, String val) {
    if (o.pcStateManager == null) {
        o._channel = val;
    }
    else {
        o.pcStateManager.settingStringField(o, pcInheritedFieldCount + 2, o._channel, val, StateManager.SET_USER);
    }
  }
  private static final Date pcGet_dateTime(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._dateTime;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 3);
    return o._dateTime;
  }
  private static final void pcSet_dateTime(ActivityRecoveryDAOImpl o, Date val) {
    if (o.pcStateManager == null) {
        o._dateTime = val;
    }
    else {
        o.pcStateManager.settingObjectField(o, pcInheritedFieldCount + 3, o._dateTime, val, StateManager.SET_USER);
    }
  }
  private static final String pcGet_details(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._details;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 4);
    return o._details;
  }
  private static final void pcSet_details(ActivityRecoveryDAOImpl o, String val) {
    if (o.pcStateManager == null) {
        o._details = val;
    }
    else {
        o.pcStateManager.settingStringField(o, pcInheritedFieldCount + 4, o._details, val, StateManager.SET_USER);
    }
  }
  // The id slot is absolute number 5, the same number pcCopyKeyFieldsFromObjectId writes into.
  private static final Long pcGet_id(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._id;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 5);
    return o._id;
  }
  private static final void pcSet_id(ActivityRecoveryDAOImpl o, Long val) {
    if (o.pcStateManager == null) {
        o._id = val;
    }
    else {
        o.pcStateManager.settingObjectField(o, pcInheritedFieldCount + 5, o._id, val, StateManager.SET_USER);
    }
  }
  private static final ProcessInstanceDAOImpl pcGet_instance(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._instance;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 6);
    return o._instance;
  }
  private static final void pcSet_instance(ActivityRecoveryDAOImpl o, ProcessInstanceDAOImpl val) {
    if (o.pcStateManager == null) {
        o._instance = val;
    }
    else {
        o.pcStateManager.settingObjectField(o, pcInheritedFieldCount + 6, o._instance, val, StateManager.SET_USER);
    }
  }
  // _instanceId has number 7; its database column is written only through _instance, because the
  // mapping makes it neither insertable nor updatable.
  private static final Long pcGet_instanceId(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._instanceId;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 7);
    return o._instanceId;
  }
  private static final void pcSet_instanceId(ActivityRecoveryDAOImpl o, Long val) {
    if (o.pcStateManager == null) {
        o._instanceId = val;
    }
    else {
        o.pcStateManager.settingObjectField(o, pcInheritedFieldCount + 7, o._instanceId, val, StateManager.SET_USER);
    }
  }
  private static final String pcGet_reason(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._reason;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 8);
    return o._reason;
  }
  private static final void pcSet_reason(ActivityRecoveryDAOImpl o, String val) {
    if (o.pcStateManager == null) {
        o._reason = val;
    }
    else {
        o.pcStateManager.settingStringField(o, pcInheritedFieldCount + 8, o._reason, val, StateManager.SET_USER);
    }
  }
  private static final int pcGet_retries(ActivityRecoveryDAOImpl o) {
    if (o.pcStateManager == null) {
        return o._retries;
    }
    o.pcStateManager.accessingField(pcInheritedFieldCount + 9);
    return o._retries;
  }
  private static final void pcSet_retries(ActivityRecoveryDAOImpl o, int val) {
    if (o.pcStateManager == null) {
        o._retries = val;
    }
    else {
        o.pcStateManager.settingIntField(o, pcInheritedFieldCount + 9, o._retries, val, StateManager.SET_USER);
    }
  }
  // Never assigned, so it stays 0 and each local field number equals its absolute number; it would
  // shift the numbering only if there were a persistent superclass.
  private static int pcInheritedFieldCount;
  // Cached Class objects, each loaded once on first use through loadClass and then reused by the
  // field-type table and the object-id methods.
  static Class stringClass;
  static Class dateClass;
  static Class longClass;
  static Class processInstanceDAOImplClass;
  static Class activityRecoveryDAOImplClass;
  // This order defines the field numbers used by every switch and helper above; reordering it
  // without updating them would bind values to the wrong fields.
  private static String[] pcFieldNames = {
      "_actions",
      "_activityId",
      "_channel",
      "_dateTime",
      "_details",
      "_id",
      "_instance",
      "_instanceId",
      "_reason",
      "_retries",
  };
  // Lines up with pcFieldNames, so entry 1 is the primitive long of _activityId and entry 9 the
  // primitive int of _retries.
  private static Class[] pcFieldTypes = {
        (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass),
        Long.TYPE,
        (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass),
        (dateClass == null ? dateClass = loadClass("java.util.Date") : dateClass),
        (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass),
        (longClass == null ? longClass = loadClass("java.lang.Long") : longClass),
        (processInstanceDAOImplClass == null ? processInstanceDAOImplClass = loadClass("org.apache.ode.dao.jpa.bpel.ProcessInstanceDAOImpl") : processInstanceDAOImplClass),
        (longClass == null ? longClass = loadClass("java.lang.Long") : longClass),
        (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass),
        Integer.TYPE,
  };
  // One flag byte per field, in the same order as pcFieldNames, handed to PCRegistry alongside the
  // names and types.
  private static byte[] pcFieldFlags = {
      26,
      26,
      26,
      26,
      26,
      26,
      5,
      26,
      26,
      26,
  };
  private static Class pcPCSuperclass = null;
  // Null while the object is unmanaged, and that null is what switches every helper above to plain
  // field access; it is transient, so it is never serialized.
  protected transient StateManager pcStateManager;
  static {
    // Runs after the static arrays above are initialized, because Java runs static initializers in
    // textual order; it registers them together with a prototype instance under the alias
    // "ActivityRecoveryDAOImpl".
    PCRegistry.register(
      (activityRecoveryDAOImplClass == null ? activityRecoveryDAOImplClass = loadClass("org.apache.ode.dao.jpa.bpel.ActivityRecoveryDAOImpl") : activityRecoveryDAOImplClass),
        pcFieldNames,
        pcFieldTypes,
        pcFieldFlags,
        pcPCSuperclass,
        "ActivityRecoveryDAOImpl",
        new ActivityRecoveryDAOImpl());
  }

  // Transient state that OpenJPA attaches to a detached copy; pcIsDetached compares it with
  // PersistenceCapable.DESERIALIZED.
  private transient Object pcDetachedState;

  // A managed object asks its StateManager. An unmanaged one counts as detached if it has
  // non-DESERIALIZED detached state or a non-null _id, and otherwise yields null, meaning
  // undetermined.
  public Boolean pcIsDetached () {
    if (this.pcStateManager != null) {
        if (this.pcStateManager.isDetached())
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    } else if (this.pcGetDetachedState() != null && this.pcGetDetachedState()!=PersistenceCapable.DESERIALIZED) {
        return Boolean.TRUE;
    } else if (_id != null) {
        return Boolean.TRUE;
    } else {
        if (!this.pcisDetachedStateDefinitive())
            return null;
        else
            return Boolean.FALSE;
    }
  }
  // Always false, so pcIsDetached never answers FALSE for an unmanaged object without an id and
  // returns null instead.
  private boolean pcisDetachedStateDefinitive () {
    return false;
  }
  public Object pcGetDetachedState () {
    return this.pcDetachedState;
  }
  public void pcSetDetachedState (Object obj) {
    this.pcDetachedState = obj;
  }
  // Converts a missing class into NoClassDefFoundError, so static initialization fails outright
  // instead of leaving null Class entries.
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ee) {
      throw new NoClassDefFoundError (ee.getMessage());
    }
  }
}
