@TestbenchTemplate
-- Testbench $tbName$ of the entity $entityName$
library ieee;
use ieee.std_logic_1164.all;

entity $tbName$ is
end $tbName$;

architecture behavior of $tbName$ is

    $component$

    $signals$

begin

    $instance$

    stimulus : process
    begin
        wait;
    end process;

end behavior;
