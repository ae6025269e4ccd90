package org.apache.ode.dao.jpa.bpel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entity for one process instance in BPEL_INSTANCE. Activity recoveries refer to it through
 * their INSTANCE_ID column. The build enhances this class for OpenJPA.
 */
@Entity
@Table(name="BPEL_INSTANCE")
public class ProcessInstanceDAOImpl {

  /**
   * The field is null until the entity is persisted; AUTO leaves the choice of id generation to
   * the JPA provider.
   */
  @Id
  @Column(name="ID")
  @GeneratedValue(strategy = GenerationType.AUTO)
  private Long _instanceId;

  public Long getInstanceId() {
    return _instanceId;
  }
}
