@CodeTemplate
-- Entity $stateMachine$: a state machine stepping through its states
library ieee;
use ieee.std_logic_1164.all;

entity $stateMachine$ is
    port(
        clk   : in std_logic;
        reset : in std_logic
    );
end $stateMachine$;

architecture behavior of $stateMachine$ is

    type state_type is (idle, running, done);
    signal state : state_type;

begin

    process(clk)
    begin
        if rising_edge(clk) then
            #case=state{null;}#
        end if;
    end process;

end behavior;
